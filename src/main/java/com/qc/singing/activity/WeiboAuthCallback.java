/*
 * Handles the result of the Weibo authorization that WeiboShareTask starts when its authorized
 * flag is false. a(Bundle) builds an Oauth2AccessToken from the bundle, saves it through
 * AccessTokenKeeper and shows it in a toast; the other two callbacks do nothing.
 */
package com.qc.singing.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.qc.singing.utils.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

class WeiboAuthCallback implements WeiboAuthListener {

	final WeiboShareTask task;

	WeiboAuthCallback(WeiboShareTask weiboShareTask) {
		this.task = weiboShareTask;
	}

	@Override public void a(Bundle bundle) {
		Oauth2AccessToken token = Oauth2AccessToken.a(bundle);
		AccessTokenKeeper.saveAccessToken(task.activity, token);
		Toast.makeText(task.activity, "onAuthorizeComplete token = " + token.d(), Toast.LENGTH_SHORT).show();
	}

	@Override public void a(WeiboException e) {

	}

	@Override public void a() {

	}
}
