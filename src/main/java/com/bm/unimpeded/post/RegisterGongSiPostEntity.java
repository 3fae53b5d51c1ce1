/*
 * Registration request fields; each starts as an empty string rather than null, so reading any
 * field yields null only if a caller assigns null.
 */
package com.bm.unimpeded.post;

public class RegisterGongSiPostEntity extends BasePostEntity{

    private static final long serialVersionUID = 672055285343978363L;
    public String type = "";
    public String loginName  = "";//String	登录名
    public String companyName  = "";//	String	企业名称
    public String address  = "";//	String	地址
    public String password  = "";//	String	密码
    public String name  = "";//	String	名字
    public String fixedTelephone  = "";//	String	固定电话
    public String authCode  = "";
}

//1加盟公司
//2注册车主
//3货主
