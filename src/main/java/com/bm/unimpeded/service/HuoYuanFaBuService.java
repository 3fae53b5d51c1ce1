/*
 * Wraps the requests for preparing, publishing and editing a goods listing behind one lazily
 * created shared instance. The read calls pass the caller's query map and a callback to the
 * inherited get. The two write calls hand a HuoYuanFaBuPostEntity plus a file list to the
 * inherited multipart post, and upload progress goes to the listener. Nothing is returned
 * directly, so callers act only inside their ServiceCallback, whose generic type names what each
 * endpoint yields.
 */
package com.bm.unimpeded.service;

import com.bm.unimpeded.entity.SpinnerEntity;
import com.bm.unimpeded.http.ProgressMultiPartEntity;
import com.bm.unimpeded.post.HuoYuanFaBuPostEntity;
import com.bm.unimpeded.res.BaseResult;
import com.bm.unimpeded.res.CommonListResult;
import com.bm.unimpeded.res.CommonResult;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class HuoYuanFaBuService extends BaseService {
	
	private static HuoYuanFaBuService instance;
	
	/**
	 * Synchronized so two threads racing on the first call still share one instance; later calls
	 * only pay for the lock.
	 */
	public synchronized static HuoYuanFaBuService getInstance() {
        if (instance == null) {
            instance = new HuoYuanFaBuService();
        }
        return instance;
    }
	
	public void getHuoYuanFaBuMessage(HashMap<String, String> map, ServiceCallback<CommonResult<HuoYuanFaBuPostEntity>> callback){
		String methodString = "http://www.freight-app.example/app/sourceOrders/jumpGoods.do";
        this.get(methodString, map, callback);
	}
	
	public void getHuoYuanMessage(HashMap<String, String> map, ServiceCallback<CommonResult<HuoYuanFaBuPostEntity>> callback){
		String methodString = "http://www.freight-app.example/app/sourceOrders/jumpUpdataGoods.do";
        this.get(methodString, map, callback);
	}
	
	/**
	 * Same endpoint and result type as LoginService.getSpinnerList.
	 */
	public void getSpinnerList(HashMap<String, String> map, ServiceCallback<CommonListResult<SpinnerEntity>> callback){
		String methodString = "http://www.freight-app.example/app/common/getDownList.do";
        this.get(methodString, map, callback);
	}
	
	/**
	 * Differs from updateRourceOfGoods only in the endpoint; both send every file under the single
	 * part name allMultiFile.
	 */
	public void releaseRourceOfGoods(HuoYuanFaBuPostEntity entity, List<File> files, ServiceCallback<BaseResult> callback,ProgressMultiPartEntity.ProgressListener listener){
		String methodString = "http://www.freight-app.example/app/sourceOrders/saveGoods.do";
        this.post(methodString, entity,"allMultiFile",files ,callback, listener);
	}
	
	public void updateRourceOfGoods(HuoYuanFaBuPostEntity entity, List<File> files, ServiceCallback<BaseResult> callback, ProgressMultiPartEntity.ProgressListener listener){
		String methodString = "http://www.freight-app.example/app/sourceOrders/updataGoods.do";
        this.post(methodString, entity,"allMultiFile",files ,callback, listener);
	}
}
