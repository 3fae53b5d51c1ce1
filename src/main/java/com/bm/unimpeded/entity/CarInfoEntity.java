package com.bm.unimpeded.entity;

import java.io.Serializable;

/**
 * 车辆信息Entity
 */

public class CarInfoEntity implements Serializable {

	/**
	 * Keep this value fixed: stored instances only deserialize while the id matches the one they
	 * were written with.
	 */
	private static final long serialVersionUID = -6632650675751425300L;

	public String carBoxLong;// 车厢长度 X米
	public String carBoxWide;// 车厢宽度 X米
	public String carBoxHigh;// 车厢高度 X米
	public String weight;// 车厢载货重量 X 吨

	public String andemAxleCode;// 前后轴code
	public String takeRisks;// 是否带险种 X都不带，包括货险和水险
	public String tbCarTypeCode;// 车型code 例：跨境
	public String carLongCode;// 车长code 例：5.6米

	public String address;// 车辆所在地
	public String carMember;// 车主姓名
	public String carPhone;// 车主电话

	public String isCargoInsurance;// 是否可代办货物险 1是 2否
	public String isCustomsControl;// 是否可代办报关报检 1是 2否
	public String isInvoice;// 是否能开发票 1是 2否

	public String provinceCode;// 下货的省自治区code
	public String cityCode;// 下货的市州
	public String areaCode;// 下货的县区

	public String tbCarBoxTypeCode;// 车厢类型code 例：栏板车的code
	public String tbCarBoxTypeName;// 车厢类型
	public String registrationDate;// 注册日期
	/**
	 * Only carName has an initializer. Every other field is null until it is assigned.
	 */
	public String carName = "";// 车牌照

	public String userAvatarImage;// 用户头像
	/**
	 * The image arrays stay null until assigned, so check them before reading their length.
	 */
	public String carImage[];// 车辆照片
	public String cardImage[];// 车主身份证
	public String jiashiImage[];// 驾驶证
	public String xingshiImage[];// 车主行驶证

	public String tbCarTypeName;// 车型

	public String unit;// 单位

}
