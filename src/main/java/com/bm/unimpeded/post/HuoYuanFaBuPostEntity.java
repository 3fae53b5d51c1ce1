/*
 * Carries a cargo offer: contacts, weight and goods lists, transport and validity dates, origin
 * and destination names and codes, vehicle and box types, dimensions, payment, invoice and
 * insurance choices. Every scalar is a public String, so numbers such as weight or freight and
 * coded flags pass on exactly as typed, with no parsing or range check.
 */
package com.bm.unimpeded.post;

import com.bm.unimpeded.entity.QingDanEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HuoYuanFaBuPostEntity extends BasePostEntity {

    /**
     * Several request entities declare this same value; serialization compares it only against the
     * same class, so sharing it across classes has no effect.
     */
    private static final long serialVersionUID = 672055285343978363L;
    public String ordersId;// 	String 	物流订单编号
    public String linkMan;// 	String 	联系人姓名
    public String phone;// 	String 	联系人电话
    public String weight;// 	String 	货物重量
    public String remark;// 	String 	货物备注
    public String carCount;// 	车辆数量
    public String freight;// 	设置运费
    /**
     * Text form of the goods list, kept apart from the structured cargoList1 and goods lists
     * below; nothing here derives one from another.
     */
    public String cargoList;// 	String 	货物清单 货物名称-货物总量 例：（沙子-30吨）（水泥-10吨）用-分割
    public String beginTransportDate;// 	String 	起始运输时间
    public String endTransportDate;// 	String 	结束运输时间
    public String beginValidDate;// 	String 	开始有效期
    public String endValidDate;// 	String 	结束有效期
    public String beginProvinceName;// 	String 	始发省份名称
    public String beginCityName;// 	String 	始发城市名称
    public String beginAreaName;// 	String 	始发区县名称
    public String endProvinceName;// 	String 	目的地省份名称
    public String endCityName;// 	String 	目的地城市名称
    public String endAreaName;// 	String 	目的地区县名称
    public String endAddress;// 	String 	目的地地址
    public String endAreaCode;// 	String 	目的地区县编码
    public String endCityCode;// 	String 	目的地城市编码
    public String endProvinceCode;// 	String 	目的地省份编码
    public String beginProvinceCode;// 	String 	始发省份编码
    public String beginCityCode;// 	String 	始发城市编码
    public String beginAreaCode;// 	String 	始发区县编码
    public String beginAddress;// 	String 	始发地地址
    public String address;// 	String 	详细地址
    /**
     * tbGoodsTypeCode and goodsTypeCode, like tbCarBoxTypeCode and carBoxTypeCode, are independent
     * fields described alike; setting one leaves the other null.
     */
    public String tbGoodsTypeCode;//	String 	货物种类编码
    public String goodsTypeName;//	String 	货物种类编码名称
    public String carTypeCode;//	String 	车种类编码
    public String carTypeName;//	String 	车种类编码名称
    public String tbCarTypeCode;//	String 	车种类编码
    public String tbCarBoxTypeCode;// 	String 	车厢种类编码
    public String carBoxTypeName;// 	String 	车厢种类编码名称
    public String userId;// 	String 	用户id
    public String createUsersId;
    public String createDate;
    public String isCustomsControl;//0为否1为是
    public String totalLong;// 	String 	货物总长
    public String totalWide;// 	String 	货物总宽
    public String totalHigh;// 	String 	货物总高
    public String bestLong;// 	String 	最佳车长
    public String bestWide;// 	String 	最佳车宽
    public String bestHigh;// 	String 	最佳车高
    public String bestVolume;// 	String 	最佳车容积
    public String totalVolume;// 	String 	货物总大小
    public String goodsTypeCode;// 	String 	货物种类编码
    public String carBoxTypeCode;// 	String 	车厢种类编码
    public String paymentType;// 	String 	付款方式 0-现金 1-电子回单 2-转账
    public String consigner;// 	String 	寄货人
    public String consignor;// 	String 	发货人
    public String harvestPhone;
    public String consignerPhone;// 	String 	寄货人联系电话
    public String nature;// 	String 	发票类型 (0 单位 1 个人)
    public String company;// 	String 	收票单位
    public String number;// 	String 	纳税人识别号
    public String fpType;// 	String 	发票种类
    /**
     * Uses 1 and 2, not the 0 and 1 of isCustomsControl and nature, so a 0 here is outside the
     * noted values.
     */
    public String isInvoice;// 	是否开票1否2是
    public String unit;
    public String userName;
    public String otherCode;
    /**
     * Nested invoice block, null until a caller creates one; it repeats linkMan, phone, nature,
     * company, number and fpType from above as separate copies that nothing keeps in step.
     */
    public InvoiceInfo invoiceInfo;


    public List<String> allMultiFile1;
    public ArrayList<QingDanEntity> cargoList1;//货物清单
    public List<String> goodsImage;
    public String isCarSharing;                        // 	是否拼车 1 不拼车 2拼车
    public String isCargoInsurance;                    //	是否办理货运险
    public String insuredMoney;                    //String	被保险人
    public String insuranceMoney;                //	保险￥

    public ArrayList<QingDanEntity> goods;

    /**
     * Non-static inner class: each instance must be made from an enclosing entity, as entity.new
     * InvoiceInfo(), holds a hidden reference to it, and Java serialization of an instance also
     * tries to write that entity.
     */
    public class InvoiceInfo implements Serializable {
        public String linkMan      ;//String 	联系人姓名
        public String phone;// 	String 	手机号码
        public String address;// 	String 	联系地址
        public String nature;// 发票种类(0单位1个人)
        public String company;// 		收票单位
        public String number;// 	String 	纳税人识别号
        public String fpType;// 	String 	发票类型
    }
}
