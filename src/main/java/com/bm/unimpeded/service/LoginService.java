/*
 * Groups the account requests: terms, verification codes, registration for two kinds of member,
 * profile completion, login, the message centre, drop-down options and password recovery. Every
 * method picks one endpoint and forwards the caller's map or post entity to the inherited get or
 * post, so results arrive only through the ServiceCallback typed to what that endpoint returns.
 * Only huoZhuWanShanZiLiao does work of its own, turning an optional image path into a file map
 * before posting. One instance is created on first use and shared.
 */
package com.bm.unimpeded.service;

import android.text.TextUtils;

import com.bm.unimpeded.entity.MessageCenterEntity;
import com.bm.unimpeded.entity.SpinnerEntity;
import com.bm.unimpeded.entity.User;
import com.bm.unimpeded.http.ProgressMultiPartEntity;
import com.bm.unimpeded.post.RegisterGongSiPostEntity;
import com.bm.unimpeded.post.RegisterPostEntity;
import com.bm.unimpeded.res.BaseResult;
import com.bm.unimpeded.res.CommonListResult;
import com.bm.unimpeded.res.CommonResult;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class LoginService extends BaseService {

    private static LoginService instance;

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public synchronized static LoginService getInstance() {
        if (instance == null) {
            instance = new LoginService();
        }
        return instance;
    }
    
    public void getTerms(HashMap<String, String> map, ServiceCallback<CommonResult<String>> callback){
    	String methodString = "http://www.freight-app.example/app/serviceTerms/getServiceTermsInfo.do";
        this.get(methodString, map, callback);
    }

    /**
     * Posts to the same registration endpoint as wuLiuRegist, but with a RegisterPostEntity, no
     * files, and the post overload without progress reporting.
     */
    public void huoZhuRegist(RegisterPostEntity entity, ServiceCallback<BaseResult> callback){
		String methodString = "http://www.freight-app.example/app/member/regist.do";
        this.post(methodString, entity,callback);
    }
    
    public void huoZhuWanShanZiLiao(RegisterPostEntity entity,String filesPath, ServiceCallback<BaseResult> callback, ProgressMultiPartEntity.ProgressListener listener){
		String methodString = "http://www.freight-app.example/app/member/perfect.do";
		// A keyed map, unlike the file lists used by the other uploads, so the image goes out
		// under the part name topImage.
		HashMap<String, File> files = new HashMap<String, File>();
		// TextUtils.isEmpty is true for both null and "", so either leaves the map empty and the
		// profile is posted without an image; a path of " " is not empty and is wrapped in a File
		// as given.
		if(!TextUtils.isEmpty(filesPath)){
			files.put("topImage", new File(filesPath));
		}
        this.post(methodString, entity,files ,callback, listener);
    }
    
    public void getCode(HashMap<String, String> map, ServiceCallback<CommonResult<String>> callback){
    	String methodString = "http://www.freight-app.example/app/common/getAuthCode.do";
        this.get(methodString, map, callback);
    }
    
    public void YZphone(HashMap<String, String> map, ServiceCallback<CommonResult<String>> callback){
    	String methodString = "http://www.freight-app.example/app/member/checkRecommended.do";
        this.get(methodString, map, callback);
    }

    /**
     * login and loginDD both deliver a User through the callback but call different endpoints;
     * only the caller's map separates what each sends.
     */
    public void login(HashMap<String, String> map, ServiceCallback<CommonResult<User>> callback){
    	String methodString = "http://www.freight-app.example/app/member/login.do";
        this.get(methodString, map, callback);
    }
    
    public void loginDD(HashMap<String, String> map, ServiceCallback<CommonResult<User>> callback){
    	String methodString = "http://www.freight-app.example/app/member/checkLoginUserId.do";
        this.get(methodString, map, callback);
    }
    
    public void getUserMessage(HashMap<String, String> map, ServiceCallback<CommonResult<MessageCenterEntity>> callback){
    	String methodString = "http://www.freight-app.example/app/infoCenter/getInfo.do";
        this.get(methodString, map, callback);
    }
    
    public void getUserMessageList(HashMap<String, String> map, ServiceCallback<CommonListResult<MessageCenterEntity>> callback){
    	String methodString = "http://www.freight-app.example/app/infoCenter/searchList.do";
        this.get(methodString, map, callback);
    }
    
    /**
     * Same endpoint and result type as HuoYuanFaBuService.getSpinnerList.
     */
    public void getSpinnerList(HashMap<String, String> map, ServiceCallback<CommonListResult<SpinnerEntity>> callback){
    	String methodString = "http://www.freight-app.example/app/common/getDownList.do";
        this.get(methodString, map, callback);
    }
    
    
    /**
     * Shares the registration endpoint with huoZhuRegist but sends a RegisterGongSiPostEntity with
     * its files under allMultiFile and reports progress through the listener.
     */
    public void wuLiuRegist(RegisterGongSiPostEntity entity, List<File> files, ServiceCallback<BaseResult> callback,ProgressMultiPartEntity.ProgressListener listener){
		String methodString = "http://www.freight-app.example/app/member/regist.do";
        this.post(methodString, entity,"allMultiFile",files ,callback, listener);
    }
    
    public void findPassWord(HashMap<String, String> map, ServiceCallback<BaseResult> callback){
    	String methodString = "http://www.freight-app.example/app/member/findPassword.do";
        this.get(methodString, map, callback);
    }
}
