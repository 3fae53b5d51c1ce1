package com.bm.unimpeded.entity;

import java.io.Serializable;

/**
 * 用户类
 */

public class User implements Serializable {

	private static final long serialVersionUID = -7819498102619483872L;

	public String userId;// id
	public String loginName;// 登录名
	public String userName;// 名字
	public String userType;// 用户类型
	public String name;// 真实名字
	public String sex;// 性别0女1男
	public String cardId;// 身份证好
	public String mobileNumber;// 手机号
	public String fixedTelephone;// 固定电话
	public String emergencyTelephone;// 紧急电话

	public String company;// 公司
	public String image;// 头像
	public String address;// 联系地址
	public String type;// 互联网登录类型：1:qq登录 ,2微信登录 3.微博登录
	public String referees;// 推荐人

	public String createDate;// 时间
	public String perfect;// 是否完善信息1是2否

	public String pushMessage;// 推送时间

	public String topMultiUrl;// 图片

	/**
	 * This is a primitive int, so it defaults to 0, a value outside the documented 1 and 2.
	 */
	public int stage;// 1:国行 2：阳光

	public boolean isLogin = false;
	
	/**
	 * isLogins is a separate field from isLogin. Both default to false.
	 */
	public boolean isLogins;

}
