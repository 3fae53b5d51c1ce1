package com.bm.unimpeded.entity;

import java.io.Serializable;

/**
 * 订单详情Entity
 */

public class CarOrderDetialEntity implements Serializable {

	private static final long serialVersionUID = 3898760405536942577L;

	public String ordersId;
	public String ordersCode;// 订单编号
	public String beginProvinceCode;// code
	public String beginProvinceName;// 省
	public String beginCityName;// 城市
	public String beginAreaName;// 县区
	public String beginAddress;// 地址
	public String beginTransportDate;// 出发日期
	public String endProvinceCode;// code
	public String endProvinceName;// 省
	public String endCityName;// 城市
	public String endAreaName;// 县区
	public String endAddress;// 地址
	public String endTransportDate;// 到达日期
	public String carLongCode;// 车长

	public String surplusWeight;// 剩余重量
	/**
	 * Flags are strings such as "1" or "2", so compare them with equals, not ==.
	 */
	public String isCarload;// 是否整车1是2否
	public String isCarPooling;// 是否能拼车1是否
	public String surplusHigh;// 剩余高度
	public String surplusLong;// 剩余长度
	public String surplusWide;// 剩余宽度
	public String remark;// 备注
	public String goodsId;// 货源id
	public String paymentType;// 付款方式
	/**
	 * Amounts and sizes are strings that are null until set, so parse them before doing
	 * arithmetic.
	 */
	public String freight;// 运费
	public String isInvoice;// 是否能开发票 1是 2否
	public String cause;// 取消原因
	public String serviceCharge;// 订单成功后，需传递手续费
	public String createDate;// 创建时间
	public String createUsersId;// 创建人id

	public AppCarInfo appCarInfo;// 车辆信息对象

	/**
	 * AppCarInfo is a non-static inner class, so each instance holds a reference to its enclosing
	 * order. Serializing it writes that order too, and it can only be created through a
	 * CarOrderDetialEntity.
	 */
	public class AppCarInfo implements Serializable {
		private static final long serialVersionUID = -7401946941676031558L;
		public String carBoxLong;// 车厢长度 X米
		public String carBoxWide;// 车厢宽度 X米
		public String carBoxHigh;// 车厢高度 X米
		public String weight;// 车厢载货重量 X 吨

		public String andemAxleCode;// 前后轴code
		public String takeRisks;// 是否带险种 X都不带，包括货险和水险
		public String tbCarTypeCode;// 车型code 例：跨境
		public String isCargoInsurance;// 是否可代办货物险 1是 2否
		public String isCustomsControl;// 是否可代办报关报检 1是 2否

		public String tbCarBoxTypeCode;// 车厢类型code 例：栏板车的code
		public String tbCarBoxTypeName;// 车厢类型
		public String carImage[];// 车辆照片
		public String tbCarTypeName;// 车型
		public String unit;// 单位
	}

}
