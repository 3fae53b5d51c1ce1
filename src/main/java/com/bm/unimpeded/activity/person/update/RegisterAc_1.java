package com.bm.unimpeded.activity.person.update;

import com.bm.unimpeded.activity.person.RegistPersonPhoneActivity;

/**
 * 注册 (person): RegistPersonPhoneActivity under its revised name. RegistChooseStatusActivity
 * starts it with extra type "1".
 */
public class RegisterAc_1 extends RegistPersonPhoneActivity {
}
