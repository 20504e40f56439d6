/*
 * Pairs a list of HomeRecommendBean top entries with a list of UserBean entries.
 */
package com.qc.singing.bean;

import java.util.List;

public class HomeBean {

    public List<HomeRecommendBean> topUsers;

    public List<UserBean> users;

}
