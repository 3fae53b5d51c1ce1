package com.bm.unimpeded.activity.order;

import com.bm.unimpeded.activity.BaseActivity;

/** Old version only: named as a stack target in PingJiaActivity, started by nothing. */
public class DaiQiangDanActivity extends BaseActivity {
}
