// Stand-in for the Umeng share SDK (com.umeng.socialize), whose apps and service are not on this
// machine: the screen WeChat returns to after a share. WeChat is not here, so there is no result to
// read; it closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
