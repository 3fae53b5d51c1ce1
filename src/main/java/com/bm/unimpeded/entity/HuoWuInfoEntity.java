package com.bm.unimpeded.entity;

import java.io.Serializable;

/**
 * 货物信息Entity
 */

public class HuoWuInfoEntity implements Serializable {

	private static final long serialVersionUID = -3503322159115281914L;

	/**
	 * No field has an initializer, so each is null until assigned. Check before parsing or
	 * comparing.
	 */
	public String consignor;// 发货人 X
	public String harvestPhone;// 收货人手机号
	public String beginProvinceCode;// 开始出发省的code X
	public String beginCityCode;// 开始出货市的code X
	public String beginAreaCode;// 开始出货县的code
	public String endProvinceCode; // X
	public String endCityCode;// X
	public String endAreaCode;// 到达县code
	public String carTypeCode;// 车型code例：有槽罐车的code X
	public String carBoxTypeCode;// 车厢类型code例：箱车的code
	public String weight;// 车厢载货重量
	/**
	 * insuredMoney and insuranceMoney are separate fields with nearly identical names. Keep them
	 * apart when mapping.
	 */
	public String insuredMoney;// 被保费
	public String goodsTypeCode;// 货物类型code例：日用品的code
	public String otherCode;// 货物其他code
	public String specialCode;// 货物特殊code
	public String isCargoInsurance;// 是否可代办货物险 1是 2否
	public String isCustomsControl;// 是否可代办报关报检 1是 2否
	public String isCarSharing;// 是否可拼车
	public String bestVolume;// 最佳立方
	public String bestLong;// 最佳长度
	public String bestWide;// 最佳宽度
	public String bestHigh;// 最佳高度
	public String totalVolume;// 总立方
	public String totalLong;// 总长度
	public String totalWide;// 总宽度
	public String totalHigh;// 总高度
	public String insuranceMoney;// 需要保险金额
	public String paymentType;// 付款方式
	public String beginAddress;// 开始地址
	public String endAddress;// 结束地址
	public String isInvoice;// 是否能开发票 1是 2否

	// 额外信息 注意请勿与程序中的变量命名规范相冲突
	public String carNum;//车辆数量
	public String unit;//单位
	
}
