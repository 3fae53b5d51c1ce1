/*
 * Serializable review of a user on one order; reviewer name, route, date, scores and remark are
 * pre-filled, while usersId, reviewId and ordersId start null.
 */
package com.bm.unimpeded.entity;

import java.io.Serializable;

public class PersonPingJiaEntity implements Serializable {

	private static final long serialVersionUID = 6016480075648818375L;

	public String usersId;

	public String reviewName = "司机老王";// 货主名字
	public String beginProvinceCode = "上海";// 起始地
	public String endProvinceCode = "天津";// 终点
	public String createDate = "2014.6.11";// 平价时间
	public String attitude = "4";// 态度
	public String sincerity = "3";// 诚心
	public String remark = "货物及时送到了，而且完好无损司机态度也不错，以后就锁定他了！货物及时送到了，而且完好无损司机态度也不错，以后就锁定他了！货物及时送到了，而且完好无损司机态度也不错，以后就锁定他了！";// 评价内容
	/**
	 * A plain int, unlike the string fields around it; starts at 3.
	 */
	public int textNum = 3;
	public String reviewId;// 评论id
	public String ordersId;// 订单id

}
