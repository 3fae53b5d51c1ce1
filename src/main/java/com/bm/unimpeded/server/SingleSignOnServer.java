/*
 * Background service that, while running, asks the server every 3 seconds whether user.isLogins is
 * set for the current userId and this device id, and ends the local session if so. onCreate posts
 * a what=1 message to handler, which sets checking and starts runnable; runnable reschedules
 * itself and calls getData while checking stays true. onDestroy clears the flag and removes
 * pending runs. On a positive reply getData broadcasts logout, opens LoginAc_1, stops this service
 * and push via PushManager.stopWork, and clears the stored user and login keys.
 */
package com.bm.unimpeded.server;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.baidu.android.pushservice.PushManager;
import com.bm.unimpeded.activity.person.update.LoginAc_1;
import com.bm.unimpeded.app.App;
import com.bm.unimpeded.entity.User;
import com.bm.unimpeded.helper.SharedPreferencesHelper;
import com.bm.unimpeded.res.CommonResult;
import com.bm.unimpeded.service.LoginService;
import com.bm.unimpeded.service.ServiceCallback;
import com.bm.unimpeded.util.Util;

import java.util.HashMap;

public class SingleSignOnServer extends Service {
    private boolean checking;
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the service; any message other than what=1 stops the polling.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                checking = true;
                handler.post(runnable);
            } else {
                checking = false;
            }
        }
    };

    // 每3秒检查一次当前账号是否已在其他设备登录
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (checking) {
                // The next check is queued before this one's request starts, so checks stay 3000
                // ms apart however long a reply takes.
                handler.postDelayed(runnable, 3000);
                getData();
            }
        }
    };

    @Override
    public void onCreate() {

        Message message = new Message();
        message.what = 1;
        handler.sendMessage(message);

        super.onCreate();
    }

    @Override
    public void onDestroy() {
        checking = false;
        // removeCallbacks drops only queued runs; checking being false also turns any later run
        // into a no-op.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }
    private void getData() {
        if(App.getInstance().getCurrentUser() != null){
            String deviceId = Util.getDeviceId(getApplicationContext());
            HashMap<String,String> map = new HashMap<>();
            map.put("userId",App.getInstance().getCurrentUser().userId);
            map.put("sheBeiId",deviceId);
            LoginService.getInstance().loginDD(map, new ServiceCallback<CommonResult<User>>(){

                // Errors are ignored, so a failed check leaves the session alone and the next one
                // follows 3 seconds later.
                @Override
                public void error(String msg) {

                }

                @Override
                public void done(int what, CommonResult<User> obj) {
                    User user = obj.data;
                    if(user.isLogins){
                        sendBroadcast(new Intent("logout"));//退出登录所有页面
                        Intent intent = new Intent(getApplicationContext(), LoginAc_1.class);
                        // Starting an activity from a Service context requires
                        // FLAG_ACTIVITY_NEW_TASK.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        stopService(new Intent(getApplicationContext(),SingleSignOnServer.class));//取消单点登录服务
                        PushManager.stopWork(getApplicationContext());//停止百度推送
                        App.getInstance().setUser(null);
                        SharedPreferencesHelper.remove("last");
                        SharedPreferencesHelper.saveBoolean("isTS", false);
                        SharedPreferencesHelper.saveBoolean("isLogin", false);
                    }
                }
            });
        }

    }
}
