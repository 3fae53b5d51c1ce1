package com.bm.unimpeded.helper;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 验证码重新发送倒计时
 */
public class TimeCount extends CountDownTimer {
	private TextView textView;
	private TextView textView2;
 
  /**
   * textView shows the countdown. textView2 cannot take focus while the countdown runs.
   */
  public TimeCount(long millisInFuture, long countDownInterval, TextView textView,TextView textView2) {
    super(millisInFuture, countDownInterval);
    this.textView = textView;
    this.textView2 = textView2;
  }
 
  @Override
  public void onFinish() {//计时完毕时触发
    textView.setClickable(true);
    textView2.setFocusable(true);
    textView2.setFocusableInTouchMode(true);
    textView.setText("获取验证码");
  }

  @Override
  public void onTick(long millisUntilFinished){//计时过程显示
    textView.setText(TimeUtils.getMs(millisUntilFinished) +"秒重新发送");
    textView.setClickable(false);
    textView2.setFocusable(false);
    textView2.setFocusableInTouchMode(false);
  }
  
}
