/*
 * Base for the app's activities. onCreate records screen metrics, registers the activity on the
 * default EventBus for sticky events and hides the action bar. onDestroy undoes that registration
 * and releases shared helpers. A status view with id system_status_icon is driven by showState,
 * which tags it with the state, so a tap passes that state through onStatusIconClick to onRetry.
 * Resume and pause report timing to CountUtil, and getResources resets the configuration to
 * defaults so text size ignores the system setting.
 */
package com.qc.singing.activity.base;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.calderia.xplibrary.activity.BaseActivity;
import com.qc.singing.R;
import com.qc.singing.activity.MainActivity;
import com.qc.singing.utils.ChatUtil;
import com.qc.singing.utils.Constants;
import com.qc.singing.utils.CountUtil;
import com.qc.singing.utils.SmartBarUtils;
import com.qc.singing.utils.UiShowUtil;

import java.io.File;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * activity 基类
 */
public abstract class QCBaseActivity extends BaseActivity{

	/**
	 * Filled in onCreate from the display metrics; screenWidth and screenHeight are in pixels.
	 */
	public float density;
	public int screenWidth, screenHeight;

	/*** 返回消息 ***/
	public final static String goLoginTag = "QCBaseActivity_goLogin";// 登录
	public final static String onlyMainTag = "QCBaseActivity_onlyMain";// 只保留 MainActivity

	public final int STATE_NONE = 0;
	public final int STATE_EMPTY = 1;
	public final int STATE_NO_NETWORK = 2;
	public final int STATE_LOADING = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// These calls go through the getResources override below, which resets the configuration
		// before the metrics are read.
		density = getResources().getDisplayMetrics().density;
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;

		super.onCreate(savedInstanceState);
		// Paired with unregister in onDestroy, so a destroyed activity stops receiving tagged
		// events.
		EventBus.getDefault().registerSticky(this);

		// Failures here and in the SmartBar step are printed and reported but never stop creation.
		try {
			if (getActionBar() != null)
				getActionBar().hide();
		} catch (Exception e) {
			e.printStackTrace();
			CountUtil.reportError(this, e);
		}

		try {
			if (SmartBarUtils.hasSmartBar()) {
				SmartBarUtils.applySmartBar(this, getWindow());
			}
		} catch (Exception e) {
			e.printStackTrace();
			CountUtil.reportError(this, e);
		}

		// 显示窗口的控制器,初始化窗口
		UiShowUtil.getInstance().init(this);
	}

	@Override
	public File getCacheDir() {
		return new File(Constants.CACHE_DIR);
	}

	private ImageView statusIconView;

	/**
	 * STATE_NONE hides the icon, while EMPTY and NO_NETWORK each pick their own image. LOADING or
	 * any other value shows the loading image. Nothing happens if the layout has no ImageView with
	 * that id.
	 */
	public void showState(int state) {

		switch (state) {
		case STATE_NONE:
			if (this.findViewById(R.id.system_status_icon) != null && this.findViewById(R.id.system_status_icon) instanceof ImageView) {
				// Cached on first use; only this branch reads the field, and showStatusIcon looks
				// the view up each time.
				if (statusIconView == null) {
					statusIconView = ((ImageView) this.findViewById(R.id.system_status_icon));
				}
				statusIconView.setVisibility(View.GONE);
			}
			break;
		case STATE_EMPTY:
			showStatusIcon(state, R.drawable.wesing_default_icon_nothing);
			break;
		case STATE_NO_NETWORK:
			showStatusIcon(state, R.drawable.wesing_default_icon_internet);
			break;
		case STATE_LOADING:
		default:
			showStatusIcon(state, R.drawable.wesing_default_icon_load);
			break;
		}
	}

	/**
	 * Stores the state as the view's tag and shows the view; an icon of 0 falls back to the
	 * empty-list image. Each call sets a new click listener, replacing the previous one.
	 */
	public void showStatusIcon(final int state, final int icon) {
		if (this.findViewById(R.id.system_status_icon) != null && this.findViewById(R.id.system_status_icon) instanceof ImageView) {
			final ImageView statusIconView = (ImageView) this.findViewById(R.id.system_status_icon);
			statusIconView.setVisibility(state == STATE_NONE ? View.GONE : View.VISIBLE);
			statusIconView.setTag(state);
			if (state != STATE_NONE) {
				statusIconView.setImageResource(icon == 0 ? R.drawable.wesing_default_icon_nothing : icon);
				statusIconView.setBackgroundColor(Color.parseColor("#eeeeee"));
				statusIconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				statusIconView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Used when the tag cannot be read or parsed, so a bad tag acts as
						// STATE_EMPTY; a tag of 2 parses to 2 and reaches onStatusIconClick(2).
						int cuttentState = 1;
						try {
							if (v.getTag() != null && v.getTag() instanceof String || v.getTag() instanceof Integer) {
								cuttentState = Integer.parseInt(v.getTag().toString());
							}
						} catch (Exception e) {
							e.printStackTrace();
							CountUtil.reportError(QCBaseActivity.this, e);
						}
						onStatusIconClick(cuttentState);
					}
				});
			}
		}
	}

	/**
	 * Subclasses may override this to handle a tap differently; by default it hands the state to
	 * onRetry.
	 */
	public void onStatusIconClick(int cuttentState) {
		// 点击 错误图标 事件
		onRetry(cuttentState);
	}

	@Override
	public int getContentViewId() {
		return 0;
	}

	@Override
	protected void onResume() {
		super.onResume();
		String pageName = getPageName();
		// Activity-level counting runs on every resume; page timing runs only when getPageName is
		// non-empty, and onPageEnd in onPause closes it.
		CountUtil.onActivityResume(this);
		if (!TextUtils.isEmpty(pageName)) {
			CountUtil.onPageStart(this, pageName);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		String pageName = getPageName();
		CountUtil.onActivityPause(this);
		if (!TextUtils.isEmpty(pageName)) {
			CountUtil.onPageEnd(this, pageName);
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistered first, so no event handler runs during teardown; the loading dialog, chat
		// resources and ButterKnife bindings are released before super.onDestroy.
		EventBus.getDefault().unregister(this);

		UiShowUtil.getInstance().dismissLoading();
		ChatUtil.release(this);
		ButterKnife.unbind(this);
		super.onDestroy();
	}

	/*** 登录成功,结束当前界面 *****/
	@Subscriber(tag = goLoginTag)
	public void goLogin(String msg) {
		// Each live instance of a subclass is registered, so posting with goLoginTag finishes all
		// of them; msg is ignored.
		finish();
	}

	/*** 关闭其他activity,保留MainActivity ***/
	@Subscriber(tag = onlyMainTag)
	public void onlyMain(String msg) {
		// Posting onlyMainTag finishes every registered activity except MainActivity instances.
		if (!(this instanceof MainActivity)) {
			finish();
		}
	}

	// 字体大小不受系统影响
	@Override
	public Resources getResources() {
		// Runs on every call: setToDefaults resets the configuration, including a font scale of 1,
		// and updateConfiguration applies it to the Resources before they are returned.
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

}
