package com.bm.unimpeded.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 货主订单详情Entity
 */

public class HuoYuanOrderDetialEntity implements Serializable {

	private static final long serialVersionUID = -4286187118753128254L;

	public String ordersId;// 订单id
	public String ordersCode;// 订单编号
	public String lastUpdateUser;
	public String rushUsersId;// 接单人id
	public String paymentType;// 付款方式
	public String freight;// 货運
	public String carCount;// 车辆数量
	public String insuredMoney;// 被保费
	public String insuranceMoney;// 需要保险金额
	public String allMultiFile;
	public String remark;// 备注

	public String createDate;// 发布时间
	public String beginProvinceCode;
	public String beginProvinceName;// 开始省
	public String beginCityName;// 开始市
	public String beginAreaName;// 开始县
	public String beginAddress;// 开始地址
	public String beginTransportDate;// 出发日期
	public String beginValidDate;// 永远有效
											// 1是0否

	public String endProvinceCode; // X
	public String endProvinceName;// 到达省
	public String endCityCode;// 到达市code
	public String endCityName;// 到达市
	public String endAreaName;// 到达县
	public String endAddress;// 到达地址
	public String endTransportDate;// 到达日期
	public String endValidDate;// 永远有效

	public String carName;// 车型名称对应编号
	public String carNameId;// 车型id
	public String tbGoodsTypeCode;// 货物类型
	public String weight;// 重量
	public String unit;// 单位

	public String carBoxTypeCode;// 车厢类型code
	public String tbCarBoxTypeCode;// 车厢
	public String tbCarBoxTypeName;// 车厢

	public String otherCode;// 多选
	public String bestVolume;// 最佳立方

	public String bestLong;// 最佳长
	public String bestWide;// 最佳宽
	public String bestHigh;// 最佳高
	public String totalVolume;// 总立方
	public String totalLong;// 总长
	public String totalWide;// 总宽
	public String totalHigh;// 总高
	/**
	 * These flags mark no with 0, not the 2 used in other entities, so checks from those classes
	 * don't carry over.
	 */
	public String isCargoInsurance;// 是否可代办货物险 1是 0否
	public String isCustomsControl;// 是否可代办报关报检 1是 0否
	public String isCarSharing;// 拼车
	public String isInvoice;// 发票 1是0否

	public String goodsId;// 货源id

	public String harvestPhone;// 收货人电话
	public String tbCarTypeCode;// 车型code

	/**
	 * consigner and consignor are separate fields, so keep both when mapping.
	 */
	public String consigner;
	public String consignor;// 发货人
	public String consignerPhone;// 发货人电话

	/**
	 * goods stays null until assigned. ArrayList and QingDanEntity are both Serializable, so the
	 * list is written along with the order.
	 */
	public ArrayList<QingDanEntity> goods;
	public String[] goodsImage;// 货物照片

	public InvoiceInfo invoiceInfo;// 发票详情

	public String rushBeginProvinceName;
	public String rushBeginCityName;
	public String rushBeginAreaName;

	public String rushEndProvinceName;
	public String rushEndCityName;
	public String rushEndAreaName;

	/**
	 * This non-static inner class declares no serialVersionUID, so the runtime computes one from
	 * the class shape. Adding or renaming fields changes that id. Each instance also holds its
	 * enclosing order.
	 */
	public class InvoiceInfo implements Serializable {
		public String company;
		public String number;
		public String address;
		public String phone;
		public String nature;
		public String linkMan;
		public String type;
	}

}
