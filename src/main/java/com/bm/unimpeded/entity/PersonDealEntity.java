package com.bm.unimpeded.entity;

import java.io.Serializable;

/**
 * 
 * @describe 我的交易
 */

public class PersonDealEntity implements Serializable {

	private static final long serialVersionUID = 6016480075648818375L;

	public String qsAddress = "上海";// 起始
	public String zdAddress = "天津";// 终点
	public String type = "属危险物品  需槽罐车";// 类型
	/**
	 * lf includes unit text and trailing spaces, so it can't be parsed directly as a number.
	 */
	public String lf = "剩余120立方米   ";// 立方
	public String pc = "拼车";// 拼车
	public String prices = "1000";// 价格
	public String date = "2014.6.11";// 开始时间
	public String state = "0";// 状态

}
