package com.qc.singing.umeng;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * @功能描述：微信分享回调
 */
public class WXEntryActivity extends WXCallbackActivity {

}
