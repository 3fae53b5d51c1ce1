/*
 * A flat set of public string fields for a request about an order, its goods and car, a location
 * and a review of a user; BaseService turns such entities into request parameters through toMap.
 * Coded values such as usersType, ordersType and intach are strings, so no range check happens
 * here.
 */
package com.bm.unimpeded.post;

public class AppeaPostEntity extends BasePostEntity{

    private static final long serialVersionUID = 672055285343978363L;
    public String name;//姓名
    public String remark;//备注信息
    public String latitude;//纬度
    public String ongitude;//经度
    public String goodsId;//货物id
    public String rushUsersId;//车id
    public String city;//城市
    public String ordersId;
    public String userId;
    public String reviewId;//	评价人id
    public String reviewName;//评价人名字
    public String usersId;//被评论人id
    public String usersType;//被评价人种类 0车主 1货主
    public String speed;//守时度
    public String attitude;
    public String sincerity;
    public String cause;
    public String phone;
    public String ordersType;//3 货主装货订单  4车主接货订单
    public String intach;//0 不是系统评价  1是系统评价
}
