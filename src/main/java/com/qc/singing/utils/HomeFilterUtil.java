/*
 * Shows a full-screen popup with three sex-filter buttons. A tap on a button highlights it and
 * passes 0 for all, 1 for man or 2 for woman to the listener. A tap elsewhere on the popup's root
 * view dismisses it, and the dismiss callback then calls onDismissed. The popup is built once in
 * the constructor and reused by showAsDropDown and dismiss.
 */
package com.qc.singing.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.qc.singing.R;

public class HomeFilterUtil {

  private PopupWindow popupWindow;
  private Activity activity;
  private Button allButton;
  private Button manButton;
  private Button womanButton;
  /**
   * Must be non-null before any button is tapped, since selectSex calls it without a check; only
   * the dismiss callback tests it for null.
   */
  HomeFilterListener listener;
  /**
   * Starts at 0 and takes 0, 1 or 2 from the matching button; the index is also what the listener
   * receives.
   */
  private int filterSex;

  public HomeFilterUtil(Activity act, HomeFilterListener listener) {
    this.activity = act;
    this.listener = listener;
    View view = View.inflate(activity, R.layout.pop_filter_home, null);
    allButton = (Button) view.findViewById(R.id.filter_home_sex_all);
    manButton = (Button) view.findViewById(R.id.filter_home_sex_man);
    womanButton = (Button) view.findViewById(R.id.filter_home_sex_woman);
    // The root view shares the listener, so a tap outside the three buttons falls to the default
    // branch and closes the popup.
    view.setOnClickListener(clickListener);
    allButton.setOnClickListener(clickListener);
    manButton.setOnClickListener(clickListener);
    womanButton.setOnClickListener(clickListener);

    popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
        LayoutParams.MATCH_PARENT);
    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

      @Override
      public void onDismiss() {
        if (HomeFilterUtil.this.listener != null) {
          HomeFilterUtil.this.listener.onDismissed();
        }
      }
    });
    // 让popwindow的外部可以点击
    popupWindow.setBackgroundDrawable(new BitmapDrawable());
    popupWindow.setAnimationStyle(R.style.share_pop_anim);
    // With outside touches off, the popup closes on a tap only through the root view's click
    // handler; focusable lets it take key input while shown.
    popupWindow.setOutsideTouchable(false);
    popupWindow.setFocusable(true);
    popupWindow.setTouchable(true);
  }

  public boolean isShowing() {
    return popupWindow != null && popupWindow.isShowing();
  }

  public void showAsDropDown(View parent, int offset) {
    // Showing over a finishing activity can fail to attach the window, so such calls, and repeated
    // calls while shown, are ignored.
    if (popupWindow == null || popupWindow.isShowing()) {
      return;
    }
    if (parent == null) {
      return;
    }
    if (activity == null || activity.isFinishing()) {
      return;
    }
    popupWindow.showAsDropDown(parent, 0, offset);
  }

  public void dismiss() {
    if (popupWindow != null && popupWindow.isShowing()) {
      popupWindow.dismiss();
    }
  }

  /**
   * Field initializers run before the constructor body, so this listener already exists when the
   * constructor attaches it to the views.
   */
  private View.OnClickListener clickListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.filter_home_sex_all: {
          selectSex(0);
          break;
        }
        case R.id.filter_home_sex_man: {
          selectSex(1);
          break;
        }
        case R.id.filter_home_sex_woman: {
          selectSex(2);
          break;
        }
        default:
          // 点击弹窗背景时关闭
          dismiss();
          break;
      }
    }
  };

  /**
   * Each button gets the highlight colour and the right-hand selected drawable only when its index
   * equals sex, and a drawable id of 0 clears the icon; for sex 1 only manButton is highlighted.
   * The popup stays open after a choice.
   */
  final void selectSex(int sex) {
    filterSex = sex;
    allButton.setTextColor(filterSex == 0 ? Color.parseColor("#F13D3D") : Color
        .parseColor("#383838"));
    manButton.setTextColor(filterSex == 1 ? Color.parseColor("#F13D3D") : Color
        .parseColor("#383838"));
    womanButton.setTextColor(filterSex == 2 ? Color.parseColor("#F13D3D")
        : Color.parseColor("#383838"));

    allButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
        filterSex == 0 ? R.drawable.wesing_reward_filter_selected : 0, 0);
    manButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
        filterSex == 1 ? R.drawable.wesing_reward_filter_selected : 0, 0);
    womanButton.setCompoundDrawablesWithIntrinsicBounds(0, 0,
        filterSex == 2 ? R.drawable.wesing_reward_filter_selected : 0, 0);
    listener.onSexSelected(filterSex);
  }

  public interface HomeFilterListener {

    void onSexSelected(int sex);

    void onDismissed();
  }
}
