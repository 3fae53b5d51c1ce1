/*
 * Serializable order-center item with the same fields, defaults and serialVersionUID as
 * MessageCenterEntity, but without its id field.
 */
package com.bm.unimpeded.entity;

import java.io.Serializable;

/**
 * 订单中心
 */

public class OrderCenterEntity implements Serializable {

	private static final long serialVersionUID = -8408583294048382873L;

	public String createDate = "2014-06-30";// 开始时间
	public String content = "上海";// 发送内容
	public String title = "您发布的【上海至北京】已过有效期！";// 标题
	public String stage = "0";// 状态
	public String createUser = "一路畅通管理员";// 发布人

}
