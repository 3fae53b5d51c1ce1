package com.bm.unimpeded.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bm.unimpeded.JobTestBase;
import com.bm.unimpeded.R;
import com.bm.unimpeded.app.App;
import com.bm.unimpeded.entity.User;
import com.bm.unimpeded.http.ProgressMultiPartEntity;
import com.bm.unimpeded.post.RegisterPostEntity;
import com.bm.unimpeded.res.BaseResult;
import com.bm.unimpeded.res.CommonResult;
import com.bm.unimpeded.util.MD5;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;

/** BaseService's get and post through HttpHelper: how replies reach the callbacks, what a request carries. */
public class BaseServiceTest extends JobTestBase {

    private HttpServer server;
    /**
     * Empty means reply with serve()'s argument; any other text replaces that reply for later
     * requests.
     */
    private String body = "";
    /**
     * The raw query, a newline, then the body decoded as UTF-8; the part before the first newline
     * is the query.
     */
    private String request = "";

    private String serve(String reply) throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The root context catches every path, so the /app/x.do in the URL is never checked.
        server.createContext("/", exchange -> {
            byte[] in = exchange.getRequestBody().readAllBytes();
            // Overwritten on each request, so only the last one can be inspected.
            request = exchange.getRequestURI().getRawQuery() + "\n" + new String(in, StandardCharsets.UTF_8);
            byte[] out = body.isEmpty() ? reply.getBytes(StandardCharsets.UTF_8) : body.getBytes(StandardCharsets.UTF_8);
            // The exact length is sent because the reply is written in one piece before closing.
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/app/x.do";
    }

    @After
    public void stop() {
        // Null when a test never called serve(), as in the login test.
        if (server != null) server.stop(0);
    }

    /** What a callback received: the reply on done, the message on error. */
    static class Got<T> extends ServiceCallback<T> {
        T done;
        String error;

        @Override
        public void done(int what, T obj) {
            done = obj;
        }

        @Override
        public void error(String msg) {
            error = msg;
        }
    }

    @Test
    public void getRepliesReachDoneOrErrorByStatus() throws Exception {
        String url = serve("{\"status\":1,\"data\":\"好\"}");
        HashMap<String, String> params = new HashMap<>();
        params.put("name", "张 三");
        // A null value checks that the parameter is left out of the query.
        params.put("infoId", null);
        // The empty braces make an anonymous subclass, which keeps CommonResult<String> in its
        // generic superclass at run time.
        Got<CommonResult<String>> ok = new Got<CommonResult<String>>() {};
        BaseService.get(url, params, ok);
        waitUntil(() -> ok.done != null || ok.error != null);
        assertEquals("好", ok.done.data);
        // Removing =张 三 from the decoded query leaves just name: the null infoId was dropped, and
        // the space survived encoding.
        assertEquals("name", URLDecoder.decode(request.split("\n")[0], "UTF-8").replace("=张 三", ""));

        // Status 0 sends the reply's msg to error instead of done.
        body = "{\"status\":0,\"msg\":\"验证码错误\"}";
        Got<CommonResult<String>> refused = new Got<CommonResult<String>>() {};
        BaseService.get(url, params, refused);
        waitUntil(() -> refused.done != null || refused.error != null);
        assertEquals("验证码错误", refused.error);

        // A reply that is not JSON reaches error as the connect_server_failed string, and post
        // accepts null parameters.
        body = "<html>502</html>";
        Got<BaseResult> garbled = new Got<BaseResult>() {};
        BaseService.post(url, null, garbled);
        waitUntil(() -> garbled.done != null || garbled.error != null);
        assertEquals(App.getInstance().getString(R.string.connect_server_failed), garbled.error);
    }

    @Test
    public void multipartPostCarriesFieldsFilesAndProgress() throws Exception {
        String url = serve("{\"status\":1}");
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), "JPEGDATA".getBytes(StandardCharsets.UTF_8));
        RegisterPostEntity post = new RegisterPostEntity();
        post.loginName = "13800000000";
        post.name = "李四";
        // Index 0 holds the total size, and index 1 holds the last transferred count.
        long[] progress = new long[2];
        Got<BaseResult> got = new Got<BaseResult>() {};
        // The same file twice checks that each list entry becomes its own part under one field
        // name.
        BaseService.post(url, post, "allMultiFile", Arrays.asList(photo, photo), got,
                new ProgressMultiPartEntity.ProgressListener() {
                    @Override
                    public void transferred(long num) {
                        progress[1] = num;
                    }

                    @Override
                    public void total(long num) {
                        progress[0] = num;
                    }
                });
        waitUntil(() -> got.done != null || got.error != null);
        assertNull(got.error);
        // Each field part is a name header, one more header line, a blank line, and then the
        // value.
        assertTrue(request.matches("(?s).*name=\"loginName\"\r\n[^\r]*\r\n\r\n13800000000\r\n.*"));
        assertTrue(request.matches("(?s).*name=\"name\"\r\n[^\r]*\r\n\r\n李四\r\n.*"));
        // Splitting on the file-part header gives one more piece than there are parts: 3 pieces
        // mean 2 files.
        assertEquals(2, request.split("name=\"allMultiFile\"; filename=").length - 1);
        assertTrue(request.contains("JPEGDATA"));
        // The final transferred count equals the total, so the progress reports reached the end.
        assertTrue(progress[0] > 0 && progress[1] == progress[0]);
    }

    /** The stand-in backend: a person registered through LoginService logs in as that user. */
    @Test
    public void registeredOwnerLogsInThroughLoginService() {
        RegisterPostEntity post = new RegisterPostEntity();
        post.type = "1";
        post.loginName = "13812345678";
        post.name = "王五";
        post.sex = "n";
        post.cardId = "110101199001011234";
        post.password = MD5.GetMD5Code("secret1");
        Got<BaseResult> registered = new Got<BaseResult>() {};
        LoginService.getInstance().huoZhuRegist(post, registered);
        waitUntil(() -> registered.done != null || registered.error != null);
        assertNull(registered.error);

        HashMap<String, String> login = new HashMap<>();
        login.put("mobileNumber", "13812345678");
        login.put("password", "secret1");
        login.put("userType", "1");
        Got<CommonResult<User>> user = new Got<CommonResult<User>>() {};
        LoginService.getInstance().login(login, user);
        waitUntil(() -> user.done != null || user.error != null);
        // The login returns the registered name, which ties the two calls to one stored user.
        assertEquals("王五", user.done.data.name);
    }
}
