/*
 * Serializable review message holding four ratings as strings, a remark and a timestamp, all with
 * non-null defaults.
 */
package com.bm.unimpeded.entity;

import java.io.Serializable;

public class PingJiaMessageEntity implements Serializable {

	private static final long serialVersionUID = -44887990378720182L;

	// 评价
	public String reviewName = "小B"; // 车主或者货主的名字
	public String createDate = "2014.6.14"; // 时间
	public String attitude = "3"; // 态度
	public String speed = "4"; // 速度
	public String intach = "5"; // 货物完好度
	public String sincerity = "5"; // 诚信
	public String remark = ""; // 备注
	/**
	 * The only int field; starts at 3.
	 */
	public int textNum = 3;
}
