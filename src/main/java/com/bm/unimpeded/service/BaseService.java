/*
 * Holds every server endpoint address and the shared request helpers. Each endpoint constant is
 * API_URL_PRE plus a path, so changing API_HOST moves all of them. get and the post overloads send
 * a request through HttpHelper and route its JSON reply the same way: parse it, then call exactly
 * one of callback.error or callback.done(0, result). get parses into callback.type and checks
 * connectivity first; every post overload parses into BaseResult and sends without that check. The
 * overloads differ only in how fields and files are passed and whether an upload progress listener
 * is attached.
 */
package com.bm.unimpeded.service;

import android.util.SparseArray;

import com.bm.unimpeded.R;
import com.bm.unimpeded.app.App;
import com.bm.unimpeded.helper.Tools;
import com.bm.unimpeded.http.HttpHelper;
import com.bm.unimpeded.http.HttpStringResult;
import com.bm.unimpeded.http.ProgressMultiPartEntity;
import com.bm.unimpeded.post.BasePostEntity;
import com.bm.unimpeded.res.BaseResult;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class BaseService {
    /**
     * Pattern getGson() gives Gson for Date fields, so every reply parse below uses it; a date in
     * a reply that does not match makes Gson throw, which the handlers turn into the generic
     * server error.
     */
    public static final String DefaultDateFormat = "yyyy/MM/dd HH:mm:ss";


    /**
     * Root of every endpoint constant; API_URL_PRE appends the app/ segment.
     */
    public static final String API_HOST = "http://www.freight-market.example/";
    public static final String API_URL_PRE = API_HOST + "app/";

    public static final String API_LOGIN = API_URL_PRE + "member/login.do";/////////////////登陆
    public static final String API_LOGIN_DD = API_URL_PRE + "member/checkLoginUserId.do";/////////////////单点登录校验
    public static final String API_GET_CODE = API_URL_PRE + "common/getAuthCode.do";/////////验证码
    public static final String API_YZ_PHONE = API_URL_PRE + "member/checkRecommended.do";//验证推荐人
    /**
     * API_REGISTER_CHEZHU, API_REGISTER_HUOZHU and API_REGISTER_JIAMENGCOMPANG hold the same
     * address, so which kind of account is created depends only on the parameters sent, such as a
     * type field.
     */
    public static final String API_REGISTER_CHEZHU = API_URL_PRE + "member/regist.do";//车主注册

    public static final String API_REGISTER_HUOZHU = API_URL_PRE + "member/regist.do";//货主注册
    public static final String API_JIAOYAN_COMPANG_NAME = API_URL_PRE + "member/checkCompany.do";//校验公司名是否存在

    public static final String API_REGISTER_JIAMENGCOMPANG = API_URL_PRE + "member/regist.do";//加盟公司注册
    public static final String API_MIMA_ZHAOHUI = API_URL_PRE + "member/findPassword.do";//找回密码

    /**用户中心接口*/
    public static final String API_GET_USER_MESSAGE = API_URL_PRE + "infoCenter/getInfo.do";//消息中心
    public static final String API_SEND_PINGJIA = API_URL_PRE + "evaluation/saveEvaluation.do";//评价

    /**
     * Same address as API_GET_PERSONMESSAGE; changing one constant leaves the other unchanged.
     */
    public static final String API_MESSAGE_YONGHU= API_URL_PRE + "member/getUserInfo.do";//用户获取信誉评价信息
    public static final String API_REFUSE_SH= API_URL_PRE + "sourceOrders/updataJuejuShStage.do";//拒绝货物
    public static final String API_MIMA_UPDATE= API_URL_PRE + "member/updataPassword.do";//修改密码
    public static final String API_REFUSE_ORDER= API_URL_PRE + "sourceOrders/updataRejectStage.do";//拒绝订单
    public static final String API_AGREE_ORDER = API_URL_PRE + "sourceOrders/updataPassedStage.do";//同意订单
    public static final String API_CHEYUAN_QIANGDAN = API_URL_PRE + "sourceOrders/rushCarOrder.do";//车源抢单

    public static final String API_QUEREN_SHOUHUO= API_URL_PRE + "sourceOrders/updataGoodsQueRenStage.do";//确认车主收货
    public static final String API_WULIUZHUIZONG_LIST = API_URL_PRE + "logisticsTrack/searchList.do";//货主一级界面物流跟踪
    public static final String API_GET_ORDER_FINISH_LIST = API_URL_PRE + "sourceOrders/searchRushCarList.do";
    public static final String API_WAITE_SHOUHUO = API_URL_PRE + "sourceOrders/searchAllTypeList.do";//待收货
    public static final String API_CANCEL_FABU = API_URL_PRE + "sourceOrders/updataPublishStage.do";//取消发布

    public static final String API_TERMS = API_URL_PRE + "serviceTerms/getServiceTermsInfo.do";//服务条款,保险条款,特别声明
    public static final String API_HUOYUAN_FABU= API_URL_PRE + "sourceOrders/saveGoods.do";//发布货源
    public static final String API_HUOYUAN_UPDATE= API_URL_PRE + "sourceOrders/updataGoods.do";//修改货源
    public static final String API_HUOYUAN_UPDATE2= API_URL_PRE + "sourceOrders/getOrdersRejectInfo.do";//获取被拒绝订单信息

    public static final String API_GET_XIALA_LIEBIAO = API_URL_PRE + "common/getDownList.do";//司机一键发货,货源发布,加盟公司下拉列表
    /**
     * Same address as API_GET_ORDER_LIST; the two lists differ only in the parameters the caller
     * sends.
     */
    public static final String API_JIAOWANG_HISTORY= API_URL_PRE + "sourceOrders/searchList.do";//交往历史
    public static final String API_GET_HUOYUAN= API_URL_PRE + "sourceOrders/jumpUpdataGoods.do";//进入修改货源

    public static final String API_GET_GOODS_INFO =API_URL_PRE + "goods/getInfo.do";//货源信息
    public static final String API_GET_PERSONMESSAGE = API_URL_PRE + "member/getUserInfo.do";//用户获取信誉评价信息
    public static final String API_GET_CAR_INFO = API_URL_PRE + "car/getInfo.do";//车辆信息
    public static final String API_GET_CARINFO = API_URL_PRE + "carInfo/getInfo.do";
    public static final String API_WANSHAN_ZILIAO= API_URL_PRE + "member/perfect.do";//完善公司资料

    /**
     * API_APPEA_ORDER_LIST and API_GET_PINGJIA share this address, so the three constants reach
     * one server list.
     */
    public static final String API_GET_PERSONEVALUATION=API_URL_PRE + "evaluation/searchList.do";//信誉评价
    public static final String API_GET_HUOYUAN_FABU = API_URL_PRE + "sourceOrders/jumpGoods.do";//进入货源发布
    public static final String API_GET_ORDER_LIST = API_URL_PRE + "sourceOrders/searchList.do";//进入货源管理列表
    public static final String API_GET_NO_ORDER_LIST = API_URL_PRE + "sourceOrders/searchGoodsUnconfirmedList.do";//未确认提货列表
    public static final String API_GET_CENTER = API_URL_PRE + "center/jumpCenter.do";//进入个人中心

    public static final String API_GET_HUOYUAN_DETIAL = API_URL_PRE + "sourceOrders/getGoodsInfo.do";//获取货物运输详情
    public static final String API_GET_ORDERS_CENTER = API_URL_PRE + "sourceOrders/jumpOrdersCentre.do";//进入订单中心
    public static final String API_GET_CAR_DINGDAN_DETIAL = API_URL_PRE + "sourceOrders/getCarInfo.do";//车主订单详情

    public static final String API_SEND_CHEYUAN_QIANGDAN_MESSAGE = API_URL_PRE + "sourceOrders/saveRushGoods.do";//车主上传运输信息
    public static final String API_QUEREN_FUKUAN = API_URL_PRE + "sourceOrders/updataQueRenFkStage.do";//确认付款

    public static final String API_APPEA = API_URL_PRE + "appea/saveAppea.do";//货源申诉

    public static final String API_GET_FINISH_HUOYUAN_DETIAL = API_URL_PRE + "sourceOrders/getOrderStageInfo.do";//车主---已完成货源详情

    public static final String API_IS_MESSAGE = API_URL_PRE + "sourceOrders/checkUserUnreadMessage.do";//未读消息
    public static final String API_GET_USER_MESSAGE_LIST = API_URL_PRE + "infoCenter/searchList.do";//未读消息列表
    public static final String API_APPEA_ORDER_LIST = API_URL_PRE + "evaluation/searchList.do";//评价列表

    public static final String API_LOGIN_OUT = API_URL_PRE + "member/logout.do";//退出
    public static final String API_GET_PINGJIA = API_URL_PRE + "evaluation/searchList.do";//评价信息



    /**
     * Returns whether a connection is available; when none is, it also reports the
     * please_check_network text through callback.error, so a caller that returns on false must not
     * report again.
     */
    public static boolean isNetworkConnected(ServiceCallback<?> callback) {
        boolean connected = Tools.isConnection(App.getInstance());
        if (!connected) {
            callback.error(App.getInstance().getString(R.string.please_check_network));
        }
        return connected;
    }


    //获取GSON
    public static Gson getGson(String dateFormat) {
        // Builds a fresh Gson on each call, so a caller's pattern never affects other parses.
        return new GsonBuilder().setDateFormat(dateFormat).create();
    }

    /**
     * Same as getGson(DefaultDateFormat); each handler below builds a new instance per reply.
     */
    public static Gson getGson() {
        return new GsonBuilder()
                .setDateFormat(BaseService.DefaultDateFormat)
                .create();
    }

    /**
     * Core GET path: checks connectivity, sends the query asynchronously, and maps the reply to
     * exactly one callback.error or callback.done call.
     */
    public static void get(String url, HashMap<String, String> params,
                            final ServiceCallback callback, SparseArray<String> errorStatus) {
        if (!isNetworkConnected(callback))
            return;
        HttpHelper.asyncGet(url, params, new HttpHelper.HttpStringHandler() {

            @Override
            public void handleResponse(HttpStringResult ret) {
                BaseResult result = null;
                try {
                    // callback.type decides the reply class, so done receives, for example, a
                    // CommonResult<User> with data filled; malformed JSON throws, is caught here
                    // and leaves result null.
                    result = getGson().fromJson(ret.result, callback.type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Outcomes: no parsable body gives the generic connect_server_failed text;
                // {"status":0,"msg":"busy"} gives error("busy"); {"status":0} without msg, or a
                // reply with no status at all (the int defaults to 0), gives the generic text;
                // only status 1 reaches done(0, result).
                if (result == null || (result.status != BaseResult.STATUS_SUCCESS && result.msg == null)) {
                    callback.error(App.getInstance().getString(R.string.connect_server_failed));
                } else {
                    if (result.status != BaseResult.STATUS_SUCCESS) {
                        callback.error(result.msg);
                    } else {
                        callback.done(0, result);
                    }
                }
            }
        });
    }

    public static void get(String url, BasePostEntity postBase,
                           final ServiceCallback callback) {
        // postBase is dereferenced directly, so it must not be null here, unlike the post
        // overloads, which send no fields for a null entity.
        BaseService.get(url, postBase.toMap(), callback, null);
    }

    public static void get(String url, HashMap<String, String> params,
                           final ServiceCallback callback) {
        BaseService.get(url, params, callback, null);
    }

    /**
     * Multipart form post of the entity's fields plus files keyed by form field name; no
     * connectivity check runs first, so what an offline device sees depends on HttpHelper's
     * failure handling.
     */
    public static void post(String url, BasePostEntity postBase,
                            HashMap<String, File> fileMap, final ServiceCallback callback) {
        // A null entity leaves params null, and HttpHelper receives it as is.
        HashMap<String, String> params = null;
        if (postBase != null) {
            params = postBase.toMap();
        }
        HttpHelper.asyncFormPost(url, params, fileMap, new HttpHelper.HttpStringHandler() {

            @Override
            public void handleResponse(HttpStringResult ret) {
                BaseResult result = null;
                try {
                    // Parses as plain BaseResult whatever callback.type is, so done gets only
                    // status and msg and any data in the reply is dropped.
                    result = getGson().fromJson(ret.result, BaseResult.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Same outcome rules as get: status 1 calls done(0, result); other statuses report
                // msg, or the generic text when msg is absent.
                if (result == null
                        || (result.status != BaseResult.STATUS_SUCCESS
                        && result.msg == null)) {
                    callback.error(App.getInstance().getString(
                            R.string.connect_server_failed));
                } else {
                    if (result.status != BaseResult.STATUS_SUCCESS) {
                        callback.error(result.msg);
                    } else {
                        callback.done(0, result);
                    }
                }
            }
        });
    }

    public static void post(String url, BasePostEntity postBase, final ServiceCallback callback) {
        // Passes a null fileMap, giving a form post of fields only.
        BaseService.post(url, postBase, null, callback);
    }

    /**
     * Every file in files is sent under the single form field fileField, so three images all go
     * out under one name.
     */
    public static void post(String url, BasePostEntity postBase, String fileField, List<File> files,
                            final ServiceCallback callback) {
        HashMap<String, String> params = null;
        if (postBase != null) {
            params = postBase.toMap();
        }
        HttpHelper.asyncFormPost(url, params, fileField, files, new HttpHelper.HttpStringHandler() {

            @Override
            public void handleResponse(HttpStringResult ret) {
                BaseResult result = null;
                try {
                    result = getGson().fromJson(ret.result, BaseResult.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (result == null
                        || (result.status != BaseResult.STATUS_SUCCESS
                        && result.msg == null)) {
                    callback.error(App.getInstance().getString(
                            R.string.connect_server_failed));
                } else {
                    if (result.status != BaseResult.STATUS_SUCCESS) {
                        callback.error(result.msg);
                    } else {
                        callback.done(0, result);
                    }
                }
            }
        });
    }


    //用于文件上传进度的post

    /**
     * @param url           链接
     * @param postBase      参数
     * @param fileMap       文件集合
     * @param callback
     * @param progressListener 进度监听者
     */
    public static void post(String url, BasePostEntity postBase, HashMap<String, File> fileMap, final ServiceCallback callback, ProgressMultiPartEntity.ProgressListener progressListener) {
        // Same flow as the fileMap overload above, with progressListener passed to HttpHelper to
        // report upload progress; reply handling is identical.
        HashMap<String, String> params = null;
        if (postBase != null) {
            params = postBase.toMap();
        }
        HttpHelper.asyncFormPost(url, params, fileMap, new HttpHelper.HttpStringHandler() {

            @Override
            public void handleResponse(HttpStringResult ret) {
                BaseResult result = null;
                try {
                    result = getGson().fromJson(ret.result, BaseResult.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (result == null
                        || (result.status != BaseResult.STATUS_SUCCESS
                        && result.msg == null)) {
                    callback.error(App.getInstance().getString(
                            R.string.connect_server_failed));
                } else {
                    if (result.status != BaseResult.STATUS_SUCCESS) {
                        callback.error(result.msg);
                    } else {
                        callback.done(0, result);
                    }
                }
            }
        }, progressListener);
    }


    /**
     * @param url           链接
     * @param postBase      参数
     * @param fileField     文件域名
     * @param files         文件集合
     * @param callback
     * @param progressListener 进度监听者
     */
    public static void post(String url, BasePostEntity postBase,
                            String fileField, List<File> files,
                            final ServiceCallback callback, ProgressMultiPartEntity.ProgressListener progressListener) {
        // Same as the fileField overload above, with all files under one field name and
        // progressListener passed on to HttpHelper for upload progress.
        HashMap<String, String> params = null;
        if (postBase != null) {
            params = postBase.toMap();
        }
        HttpHelper.asyncFormPost(url, params, fileField, files,
                new HttpHelper.HttpStringHandler() {

                    @Override
                    public void handleResponse(HttpStringResult ret) {
                        BaseResult result = null;
                        try {
                            result = getGson().fromJson(ret.result, BaseResult.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (result == null
                                || (result.status != BaseResult.STATUS_SUCCESS
                                && result.msg == null)) {
                            callback.error(App.getInstance().getString(
                                    R.string.connect_server_failed));
                        } else {
                            if (result.status != BaseResult.STATUS_SUCCESS) {
                                callback.error(result.msg);
                            } else {
                                callback.done(0, result);
                            }
                        }
                    }
                },progressListener);
    }
}
