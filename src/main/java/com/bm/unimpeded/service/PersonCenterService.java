/*
 * Covers the personal centre: profile, received evaluations, the centre summary, password change
 * and logout, plus a registration upload. Each method forwards the caller's map or entity to the
 * inherited get or post and reports only through the callback. The shared instance is created on
 * first use.
 */
package com.bm.unimpeded.service;

import com.bm.unimpeded.entity.PersonCenterEntity;
import com.bm.unimpeded.entity.PersonPingJiaEntity;
import com.bm.unimpeded.entity.User;
import com.bm.unimpeded.http.ProgressMultiPartEntity;
import com.bm.unimpeded.post.RegisterPostEntity;
import com.bm.unimpeded.res.BaseResult;
import com.bm.unimpeded.res.CommonListResult;
import com.bm.unimpeded.res.CommonResult;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class PersonCenterService extends BaseService {
	
	private static PersonCenterService instance;
	
	/**
	 * Synchronized so racing first calls still end with one instance.
	 */
	public synchronized static PersonCenterService getInstance() {
        if (instance == null) {
            instance = new PersonCenterService();
        }
        return instance;
    }
	
	public void getPersonMessage(HashMap<String, String> map, ServiceCallback<CommonResult<User>> callback){
		String methodString = "http://www.freight-app.example/app/member/getUserInfo.do";
        this.get(methodString, map, callback);
	}
	
	/**
	 * Shares the evaluation list endpoint with OrderCenterService.getPingJiaList, parsed here as
	 * PersonPingJiaEntity.
	 */
	public void getPersonEvaluation(HashMap<String, String> map, ServiceCallback<CommonListResult<PersonPingJiaEntity>> callback){
		String methodString = "http://www.freight-app.example/app/evaluation/searchList.do";
        this.get(methodString, map, callback);
	}
	
	public void getPerson(HashMap<String, String> map, ServiceCallback<CommonListResult<PersonCenterEntity>> callback){
		String methodString = "http://www.freight-app.example/app/center/jumpCenter.do";
        this.get(methodString, map, callback);
	}
	
	/**
	 * The password change uses get like the reads, so its fields are supplied in the same map
	 * form.
	 */
	public void setPwd(HashMap<String, String> map, ServiceCallback<BaseResult> callback){
		String methodString = "http://www.freight-app.example/app/member/updataPassword.do";
        this.get(methodString, map, callback);
	}
	
	public void loginOut(HashMap<String, String> map, ServiceCallback<BaseResult> callback){
		String methodString = "http://www.freight-app.example/app/member/logout.do";
        this.get(methodString, map, callback);
	}
	
	/**
	 * Same registration endpoint and upload form as LoginService.wuLiuRegist, but it takes a
	 * RegisterPostEntity instead of a RegisterGongSiPostEntity.
	 */
	public void wuLiuRegist(RegisterPostEntity entity, List<File> files, ServiceCallback<BaseResult> callback,ProgressMultiPartEntity.ProgressListener listener){
		String methodString = "http://www.freight-app.example/app/member/regist.do";
        this.post(methodString, entity,"allMultiFile",files ,callback, listener);
    }
}
