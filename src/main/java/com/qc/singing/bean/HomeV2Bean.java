/*
 * Holds the same two lists as HomeBean, plus a Reward object alongside them.
 */
package com.qc.singing.bean;

import com.qc.singing.module.Reward;

import java.util.List;

public class HomeV2Bean {
    public Reward reward;
    public List<HomeRecommendBean> topUsers;

    public List<UserBean> users;

}
