package com.bm.unimpeded;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bm.unimpeded.app.App;
import com.bm.unimpeded.entity.User;
import com.bm.unimpeded.helper.SharedPreferencesHelper;
import com.bm.unimpeded.server.stub.StubServer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Shared steps of the job tests: the stand-in backend, waiting for its replies, a logged-in owner. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {

    @Before
    public void startBackend() {
        StubServer.ensureStarted();
        StubServer.reset();
    }

    /** Runs the main looper until the condition holds (the replies come from a worker thread), at most 10 s. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for the app");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Calls an endpoint of the stand-in in-process (an owner's or another party's action). */
    protected static JsonObject call(String path, String... keysAndValues) {
        Map<String, String> params = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) params.put(keysAndValues[i], keysAndValues[i + 1]);
        JsonObject reply = StubServer.call(path, params);
        if (reply.get("status").getAsInt() != 1) throw new AssertionError(path + ": " + reply);
        return reply;
    }

    /** Registers a person owner at the stand-in and stores the login as LoginActivity does. */
    protected static User loginOwner(String phone, String password) {
        call("member/regist.do", "type", "1", "loginName", phone, "password", password,
                "name", "张三", "cardId", "110101199001011234");
        JsonObject reply = call("member/login.do", "mobileNumber", phone, "password", password, "userType", "1");
        User user = new Gson().fromJson(reply.get("data"), User.class);
        App.getInstance().setUser(user);
        SharedPreferencesHelper.saveBoolean("isLogin", true);
        SharedPreferencesHelper.saveJSON("last", user);
        return user;
    }
}
