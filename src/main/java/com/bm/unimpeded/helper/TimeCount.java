/*
 * Counts down the wait before a verification code can be resent. It shows the remaining seconds on
 * sendCodeButton, and keeps that button unclickable and the phone field unfocusable until the
 * timer finishes.
 */
package com.bm.unimpeded.helper;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 验证码重新发送倒计时
 */
public class TimeCount extends CountDownTimer {
	private TextView sendCodeButton;
	private TextView phoneField;
 
  /**
   * sendCodeButton shows the countdown. phoneField cannot take focus while the countdown runs.
   */
  public TimeCount(long millisInFuture, long countDownInterval, TextView sendCodeButton,TextView phoneField) {
    super(millisInFuture, countDownInterval);
    this.sendCodeButton = sendCodeButton;
    this.phoneField = phoneField;
  }
 
  @Override
  public void onFinish() {//计时完毕时触发
    sendCodeButton.setClickable(true);
    phoneField.setFocusable(true);
    phoneField.setFocusableInTouchMode(true);
    sendCodeButton.setText("获取验证码");
  }

  @Override
  public void onTick(long millisUntilFinished){//计时过程显示
    // The lock is reapplied on every tick, so it holds for the whole countdown. The text uses
    // TimeUtils.getSeconds on the remaining milliseconds.
    sendCodeButton.setText(TimeUtils.getSeconds(millisUntilFinished) +"秒重新发送");
    sendCodeButton.setClickable(false);
    phoneField.setFocusable(false);
    phoneField.setFocusableInTouchMode(false);
  }
  
}
