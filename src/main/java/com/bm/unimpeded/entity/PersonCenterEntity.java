package com.bm.unimpeded.entity;

import java.io.Serializable;

/**
 * 
 * @describe 个人中心
 */

public class PersonCenterEntity implements Serializable {

	private static final long serialVersionUID = 2696322630594835891L;
	public String userAvatar;// 头像
	/**
	 * All counts and amounts are strings and null until set, so parse them before summing or
	 * comparing.
	 */
	public String ordersTotal;// 总订单数量
	public String grossT;// 总吨
	public String grossM;// 总钱
	public String serviceMoney;// 钱包
	public String rental;// 月租钱包
	public String lsCount;// 零碎订单
	public String fdCount;// 单订订单
	public String pjsCount;// 拼车订单

}
