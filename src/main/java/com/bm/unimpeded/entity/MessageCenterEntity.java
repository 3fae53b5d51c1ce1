/*
 * Serializable message-center item; every field but id has a non-null default, so a fresh instance
 * already has title, content, status and sender.
 */
package com.bm.unimpeded.entity;

import java.io.Serializable;

/**
 * 
 * @describe 消息中心
 */

public class MessageCenterEntity implements Serializable {

	private static final long serialVersionUID = -8408583294048382873L;

	/**
	 * Starts null, unlike the other fields.
	 */
	public String id;// 消息id
	public String createDate = "";// 开始时间
	public String content = "上海";// 发送内容
	public String title = "您发布的【上海至北京】已过有效期！";// 标题
	public String stage = "0";// 状态
	public String createUser = "一路畅通管理员";// 发布人

}
