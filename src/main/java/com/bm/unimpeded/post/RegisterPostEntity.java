/*
 * Registration and account request fields, all strings that stay null until set, unlike
 * RegisterGongSiPostEntity whose fields start empty; type holds the account kind as a numeric
 * string following the notes after the class.
 */
package com.bm.unimpeded.post;

public class RegisterPostEntity extends BasePostEntity{

    private static final long serialVersionUID = 672055285343978363L;
    public String name;//姓名
    public String password;//密码
    public String loginName;//用户名
    public String cardId;//身份证号
    public String sex;//	性别
    public String userId;//用户id 修改资料所需
    public String authCode;
    public String referees;//推荐人
    public String type;
    public String cause;//原因
    public String ordersType;//3 货主装货订单  4车主接货订单
    public String goodsId;//货源编号
    public String rushUsersId;//车id
    public String ordersId;//联单编号
}

//1加盟公司
//2注册车主
//3货主
