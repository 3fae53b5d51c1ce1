/*
 * Serializable review record; every field defaults to a fixed non-null string, so a fresh instance
 * already has name, date, two scores and text.
 */
package com.bm.unimpeded.entity;

import java.io.Serializable;

public class HuoZhuPingJiaEntity implements Serializable {

	private static final long serialVersionUID = 6016480075648818375L;

	public String userName = "司机老王";// 货主名字
	public String date = "2014.6.11";// 平价时间
	public String taidu = "5";// 态度
	public String chengXin = "5";// 诚心
	public String content = "货物及时送到了，而且完好无损司机态度也不错，以后就锁定他了！";// 评价内容

}
