/*
 * Backs the order centre. It lists orders by stage and loads goods, car, stage and rejection
 * details. It also reads tracking and evaluations and moves an order on by passing, rejecting,
 * confirming payment or receipt, cancelling or appealing. Reads hand the caller's map to the
 * inherited get with a callback typed to the result. Most stage changes also use get with a map
 * and a BaseResult callback, while evaluations, rejections with a body and appeals post an
 * AppeaPostEntity. The single instance is created lazily and shared.
 */
package com.bm.unimpeded.service;

import com.bm.unimpeded.entity.CarInfoEntity;
import com.bm.unimpeded.entity.CarOrderDetialEntity;
import com.bm.unimpeded.entity.CheYuanInfoEntity;
import com.bm.unimpeded.entity.CheYuanWuLiuEntity;
import com.bm.unimpeded.entity.FinishOrderStageInfoEntity;
import com.bm.unimpeded.entity.HuoYuanOrderDetialEntity;
import com.bm.unimpeded.entity.PingJiaMessageEntity;
import com.bm.unimpeded.entity.XuanZeShenSuDingDanEntity;
import com.bm.unimpeded.entity.YongHuDingDanCountEntity;
import com.bm.unimpeded.http.ProgressMultiPartEntity;
import com.bm.unimpeded.post.AppeaPostEntity;
import com.bm.unimpeded.res.BaseResult;
import com.bm.unimpeded.res.CommonListResult;
import com.bm.unimpeded.res.CommonResult;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class OrderCenterService extends BaseService {

    private static OrderCenterService instance;

    /**
     * Synchronized keeps concurrent first callers from each building an instance.
     */
    public synchronized static OrderCenterService getInstance() {
        if (instance == null) {
            instance = new OrderCenterService();
        }
        return instance;
    }
    
    /**
     * Unlike the stage lists below, the items of this list are read as YongHuDingDanCountEntity.
     */
    public void getOrderCenter(HashMap<String, String> map, ServiceCallback<CommonListResult<YongHuDingDanCountEntity>> callback){
		String methodString = "http://www.freight-app.example/app/sourceOrders/jumpOrdersCentre.do";
        this.get(methodString, map, callback);
    }
    
    /**
     * @Description 已发布待抢货
     */
    public void getYiFaBuDaiQiangHuo(HashMap<String, String> map, ServiceCallback<CommonListResult<XuanZeShenSuDingDanEntity>> callback){
		// Uses the same list endpoint as ShouYeService.getFaDan, getJiaoWangHistory and
		// getCheYuanSeachList; only the callback's item type differs between them, so the map is
		// the only input that can change which records come back.
		String methodString = "http://www.freight-app.example/app/sourceOrders/searchList.do";
        this.get(methodString, map, callback);
    }
    
    /**
     * @Description 未审核货源
     */
    public void getWeiYesOrder(HashMap<String, String> map, ServiceCallback<CommonListResult<XuanZeShenSuDingDanEntity>> callback){
		String methodString = "http://www.freight-app.example/app/sourceOrders/searchGoodsUnconfirmedList.do";
        this.get(methodString, map, callback);
    }
    
    /**
     * @Description 待收货   /待收回单   /待派回单  
     */
    public void getWaitShouHuo(HashMap<String, String> map, ServiceCallback<CommonListResult<XuanZeShenSuDingDanEntity>> callback){
		// One endpoint serves all three stages named above, so only the map's contents can pick
		// which one is listed.
		String methodString = "http://www.freight-app.example/app/sourceOrders/searchAllTypeList.do";
        this.get(methodString, map, callback);
    }
    
    /**
     * @Description 已抢车/已付运费
     */
    public void getYiQiangCheYiHuoFu(HashMap<String, String> map, ServiceCallback<CommonListResult<XuanZeShenSuDingDanEntity>> callback){
		String methodString = "http://www.freight-app.example/app/sourceOrders/searchRushCarList.do";
        this.get(methodString, map, callback);
    }
    
    public void getOrderHuoWuMessage(HashMap<String, String> map, ServiceCallback<CommonResult<HuoYuanOrderDetialEntity>> callback){
		String methodString = "http://www.freight-app.example/app/sourceOrders/getGoodsInfo.do";
        this.get(methodString, map, callback);
    }
    
    public void getOrderStageInfo(HashMap<String, String> map, ServiceCallback<CommonResult<FinishOrderStageInfoEntity>> callback){
		String methodString = "http://www.freight-app.example/app/sourceOrders/getOrderStageInfo.do";
        this.get(methodString, map, callback);
    }
    
    /**
     * Hits the evaluation list endpoint, as getPingJiaList and
     * PersonCenterService.getPersonEvaluation do, but reads each item as
     * XuanZeShenSuDingDanEntity.
     */
    public void getOrderList(HashMap<String, String> map, ServiceCallback<CommonListResult<XuanZeShenSuDingDanEntity>> callback){
		String methodString = "http://www.freight-app.example/app/evaluation/searchList.do";
        this.get(methodString, map, callback);
    }
    
    public void getOrderCarMessage(HashMap<String, String> map, ServiceCallback<CommonResult<CarOrderDetialEntity>> callback){
		String methodString = "http://www.freight-app.example/app/sourceOrders/getCarInfo.do";
        this.get(methodString, map, callback);
    }
    /**
     * Parsed into CarOrderDetialEntity, the same type getOrderCarMessage returns, though the
     * endpoint differs.
     */
    public void getOrderRejectInfo(HashMap<String, String> map, ServiceCallback<CommonResult<CarOrderDetialEntity>> callback){
		String methodString = "http://www.freight-app.example/app/sourceOrders/getOrdersRejectInfo.do";
        this.get(methodString, map, callback);
    }
    
    public void getWuLiuList(HashMap<String, String> map, ServiceCallback<CommonListResult<CheYuanWuLiuEntity>> callback){
		String methodString = "http://www.freight-app.example/app/logisticsTrack/searchList.do";
        this.get(methodString, map, callback);
    }
    
    public void getCheYuanInfo(HashMap<String, String> map, ServiceCallback<CommonResult<CheYuanInfoEntity>> callback){
		String methodString = "http://www.freight-app.example/app/car/getInfo.do";
        this.get(methodString, map, callback);
    }
    
    public void getCarInfo(HashMap<String, String> map, ServiceCallback<CommonResult<CarInfoEntity>> callback){
		String methodString = "http://www.freight-app.example/app/carInfo/getInfo.do";
        this.get(methodString, map, callback);
    }
    
    /**
     * Calls a goods endpoint yet is typed to CheYuanInfoEntity, the same result type as
     * getCheYuanInfo.
     */
    public void getHuoWuInfo(HashMap<String, String> map, ServiceCallback<CommonResult<CheYuanInfoEntity>> callback){
		String methodString = "http://www.freight-app.example/app/goods/getInfo.do";
        this.get(methodString, map, callback);
    }
    
    public void getPingJiaList(HashMap<String, String> map, ServiceCallback<CommonListResult<PingJiaMessageEntity>> callback){
		String methodString = "http://www.freight-app.example/app/evaluation/searchList.do";
        this.get(methodString, map, callback);
    }
    
    /**
     * agreeOrder and refuseOrder are the paired pass and reject changes; both return only a
     * BaseResult, so no updated order comes back to the caller.
     */
    public void agreeOrder(HashMap<String, String> map, ServiceCallback<BaseResult> callback){
		String methodString = "http://www.freight-app.example/app/sourceOrders/updataPassedStage.do";
        this.get(methodString, map, callback);
    }
    
    /**
     * Overloaded: this form sends the map through get, while the next one posts an AppeaPostEntity
     * to the same endpoint; the argument's static type chooses between them at compile time.
     */
    public void refuseOrder(HashMap<String, String> map, ServiceCallback<BaseResult> callback){
		String methodString = "http://www.freight-app.example/app/sourceOrders/updataRejectStage.do";
        this.get(methodString, map, callback);
    }
    
    
    public void refuseOrder(AppeaPostEntity entity, ServiceCallback<BaseResult> callback){
		String methodString = "http://www.freight-app.example/app/sourceOrders/updataRejectStage.do";
        this.post(methodString, entity,callback);
    }
    
    /**
     * Posts an AppeaPostEntity like the second refuseOrder form, but to a separate stage endpoint.
     */
    public void JuejuShStage(AppeaPostEntity entity, ServiceCallback<BaseResult> callback){
		String methodString = "http://www.freight-app.example/app/sourceOrders/updataJuejuShStage.do";
        this.post(methodString, entity,callback);
    }
    
    /**
     * queRenPay and queRenShouHuo send nothing beyond the map and get just a BaseResult back.
     */
    public void queRenPay(HashMap<String, String> map, ServiceCallback<BaseResult> callback){
		String methodString = "http://www.freight-app.example/app/sourceOrders/updataQueRenFkStage.do";
        this.get(methodString, map, callback);
    }
    
    public void queRenShouHuo(HashMap<String, String> map, ServiceCallback<BaseResult> callback){
		String methodString = "http://www.freight-app.example/app/sourceOrders/updataGoodsQueRenStage.do";
        this.get(methodString, map, callback);
    }
    
    /**
     * Reuses AppeaPostEntity as the body of an evaluation.
     */
    public void sendPingJia(AppeaPostEntity entity, ServiceCallback<BaseResult> callback){
		String methodString = "http://www.freight-app.example/app/evaluation/saveEvaluation.do";
        this.post(methodString, entity,callback);
    }
    
    /**
     * Like the other stage changes, cancelling a listing goes through get rather than post.
     */
    public void cancelFaBu(HashMap<String, String> map, ServiceCallback<BaseResult> callback){
		String methodString = "http://www.freight-app.example/app/sourceOrders/updataPublishStage.do";
        this.get(methodString, map, callback);
    }
    
    /**
     * The only upload here: files go under allMultiFile and progress reaches the listener, the
     * same form as the other services' multipart posts.
     */
    public void appear(AppeaPostEntity entity, List<File> files, ServiceCallback<BaseResult> callback,ProgressMultiPartEntity.ProgressListener listener){
		String methodString = "http://www.freight-app.example/app/appea/saveAppea.do";
        this.post(methodString, entity,"allMultiFile",files ,callback, listener);
    }
    
}
