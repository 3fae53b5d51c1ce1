/*
 * Serves the home screen: the unread-message check, car and goods details, several listings,
 * grabbing a car order and the form filled in when grabbing goods. Requests go through the
 * inherited get or post with the caller's map or entity, and results arrive only in the typed
 * callback. One instance is created lazily and shared.
 */
package com.bm.unimpeded.service;

import com.bm.unimpeded.entity.CarOrderDetialEntity;
import com.bm.unimpeded.entity.CheYuanSeachEntity;
import com.bm.unimpeded.entity.HuoYuanOrderDetialEntity;
import com.bm.unimpeded.entity.JiaoWangHistoryEntity;
import com.bm.unimpeded.entity.XuanZeShenSuDingDanEntity;
import com.bm.unimpeded.http.ProgressMultiPartEntity;
import com.bm.unimpeded.post.HuoYuanFaBuPostEntity;
import com.bm.unimpeded.post.RegisterPostEntity;
import com.bm.unimpeded.res.BaseResult;
import com.bm.unimpeded.res.CommonListResult;
import com.bm.unimpeded.res.CommonResult;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class ShouYeService extends BaseService {

    private static ShouYeService instance;

    /**
     * Synchronized keeps the lazy creation single even when first calls overlap.
     */
    public synchronized static ShouYeService getInstance() {
        if (instance == null) {
            instance = new ShouYeService();
        }
        return instance;
    }
    
    /**
     * Same endpoint and result type as OrderCenterService.getOrderCarMessage.
     */
    public void getCarDetial(HashMap<String, String> map, ServiceCallback<CommonResult<CarOrderDetialEntity>> callback){
		String methodString = "http://www.freight-app.example/app/sourceOrders/getCarInfo.do";
        this.get(methodString, map, callback);
    }
    
    /**
     * The answer comes back as a plain String inside CommonResult; what the string holds is set by
     * the endpoint.
     */
    public void isMessage(HashMap<String, String> map, ServiceCallback<CommonResult<String>> callback){
		String methodString = "http://www.freight-app.example/app/sourceOrders/checkUserUnreadMessage.do";
        this.get(methodString, map, callback);
    }
    
    public void getHuoYuanDetial(HashMap<String, String> map, ServiceCallback<CommonResult<HuoYuanOrderDetialEntity>> callback){
		String methodString = "http://www.freight-app.example/app/sourceOrders/getGoodsInfo.do";
        this.get(methodString, map, callback);
    }
    
    /**
     * getJiaoWangHistory, getCheYuanSeachList and getFaDan share one list endpoint and differ only
     * in the item type the callback reads, so the map alone selects which records come back.
     */
    public void getJiaoWangHistory(HashMap<String, String> map, ServiceCallback<CommonListResult<JiaoWangHistoryEntity>> callback){
		String methodString = "http://www.freight-app.example/app/sourceOrders/searchList.do";
        this.get(methodString, map, callback);
    }
    public void getCheYuanSeachList(HashMap<String, String> map, ServiceCallback<CommonListResult<CheYuanSeachEntity>> callback){
		String methodString = "http://www.freight-app.example/app/sourceOrders/searchList.do";
        this.get(methodString, map, callback);
    }
    
    
    public void getFaDan(HashMap<String, String> map, ServiceCallback<CommonListResult<XuanZeShenSuDingDanEntity>> callback){
		String methodString = "http://www.freight-app.example/app/sourceOrders/searchList.do";
        this.get(methodString, map, callback);
    }
    
    public void getOrderHz(HashMap<String, String> map, ServiceCallback<BaseResult> callback){
		String methodString = "http://www.freight-app.example/app/sourceOrders/rushCarOrder.do";
        this.get(methodString, map, callback);
    }
    
    /**
     * Same endpoint, entity type and upload form as PersonCenterService.wuLiuRegist.
     */
    public void wuLiuRegist(RegisterPostEntity entity, List<File> files, ServiceCallback<BaseResult> callback,ProgressMultiPartEntity.ProgressListener listener){
		String methodString = "http://www.freight-app.example/app/member/regist.do";
        this.post(methodString, entity,"allMultiFile",files ,callback, listener);
    }
    
    public void huozheQiangDanTianXieMessage(HuoYuanFaBuPostEntity entity, ServiceCallback<BaseResult> callback){
		String methodString = "http://www.freight-app.example/app/sourceOrders/saveRushGoods.do";
        // Uses the five-argument post with the part name allMultiFile but a null file list and no
        // progress listener, so only the entity's fields are supplied.
        this.post(methodString, entity, "allMultiFile", null, callback);
    }
}
