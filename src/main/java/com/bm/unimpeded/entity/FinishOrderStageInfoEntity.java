package com.bm.unimpeded.entity;

import java.io.Serializable;

/**
 * 完成订单发布的实体
 */

public class FinishOrderStageInfoEntity implements Serializable {

	private static final long serialVersionUID = -3439458247664957428L;

	public String carPhone;// 车主电话
	public String carName;// 车牌
	/**
	 * The senses are opposite: stage 0 is the goods order, but transportstage 0 is finished.
	 */
	public String stage;// 货源订单提交0 车源订单提交1
	public String transportstage;// 订单状态0完成1未完成
	public String serviceCharge;// 手续费
	public String cause;// 原因
	public String userType;// 2企业
	public String org;// 1.1 中挂 1.2 斯太尔 1.3 依维克 1.4 北奔 1.5 五征 1.6 奔驰 1.7 解放 1.8 东风
	public String freight;// 金额
	/**
	 * isCarFK and isGoodsFk differ in case, so name-based mapping must match each one exactly.
	 */
	public String isCarFK;// 是否修改车主反馈 0没修改 1修改
	public String isGoodsFk;// 是否修改货主反馈 0没修改 1修改

	public String consignor;// 发货人
	public String consignerPhone;// 发货人电话
	public String harvestPhone;// 收货人电话
	public String paymentType;// 支付方式
	public String goodsNameId;// 货物id
	public String isReject;// 车主提交订单 0 拒绝 1 通过
	public String goodsName;// 货源名称

}
