package com.qc.singing.activity;

import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

/**
 * Returning true consumes the lift so the field does not handle it a second time; every other
 * event is passed on.
 */
class UserInfoChangeActivity$3
  implements View.OnTouchListener
{
  final UserInfoChangeActivity activity;

  UserInfoChangeActivity$3(UserInfoChangeActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event)
  {
    boolean isClean = false;
    switch (event.getAction())
    {
    case MotionEvent.ACTION_UP:
      // a tap on the right edge clears the text without showing the keyboard
      if ((int)event.getX() > view.getWidth() - 60 && !TextUtils.isEmpty(this.activity.nicknameEt.getText()))
      {
        int inputType = this.activity.nicknameEt.getInputType();
        // While the input type is TYPE_NULL the field handles the touch without bringing up the
        // keyboard; the original type is restored right after.
        this.activity.nicknameEt.setInputType(InputType.TYPE_NULL);
        this.activity.nicknameEt.onTouchEvent(event);
        this.activity.nicknameEt.setInputType(inputType);
        this.activity.nicknameEt.setText("");
        isClean = true;
      }
      break;
    default:
      break;
    }
    return isClean;
  }
}
