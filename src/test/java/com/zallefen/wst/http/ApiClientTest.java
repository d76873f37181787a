/*
 * Tests ApiClient against a JDK HttpServer on a free loopback port. The server records the path
 * and body of each call and answers 200 with a token only for the loginForApp path; any other path
 * gets 500 with an error body. The callback stores what arrived and whether it ran on the main
 * looper. waitForAnswer drives that looper until a callback has fired or 10 s have passed.
 */
package com.zallefen.wst.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpServer;
import com.zallefen.wst.ApiConstants;
import com.zallefen.wst.util.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private HttpServer server;
    /**
     * Written on the server's handler thread and read on the test thread, so the fields are
     * volatile.
     */
    private volatile String receivedPath;
    private volatile String receivedBody;
    /**
     * Set by the callback; waitForAnswer stops once answer or error is non-null.
     */
    private String answer;
    private Throwable error;
    private Object[] answeredArgs;
    private boolean onMainThread;

    @Before
    public void startServer() throws Exception {
        // Port 0 makes the system pick a free port, and a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            receivedPath = exchange.getRequestURI().getPath();
            receivedBody = read(exchange.getRequestBody());
            // Only this path counts as known; the CheckPay test relies on every other path getting
            // the 500 error answer.
            boolean known = receivedPath.equals("/api/UserService/loginForApp");
            byte[] reply = (known ? "{\"error\":0,\"err_msg\":\"\",\"token\":\"t1\"}"
                    : "{\"error\":100002,\"err_msg\":\"no such method\"}").getBytes(StandardCharsets.UTF_8);
            // The length given is the byte count of the reply and must match what is written
            // below.
            exchange.sendResponseHeaders(known ? 200 : 500, reply.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply);
            // Closing the body stream ends the exchange.
            out.close();
        });
        server.start();
        // Points ApiClient at this server; the path assertions below check that the calls arrive
        // here.
        PreferenceStore.setApiHost("http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void sendsTheCallAndAnswersOnTheMainThread() {
        Object[] args = {Collections.singletonMap("mobile", "13800000000"), "1"};
        ApiClient.request(ApiConstants.USER_SERVICE, "loginForApp", args, callback());
        waitForAnswer();

        assertEquals("/api/UserService/loginForApp", receivedPath);
        // Parsing and then re-serialising evens out spacing, so only the structure is compared:
        // the args array in the order it was given.
        assertEquals("{\"args\":[{\"mobile\":\"13800000000\"},\"1\"]}", JSON.toJSONString(JSON.parseObject(receivedBody)));
        assertEquals("{\"error\":0,\"err_msg\":\"\",\"token\":\"t1\"}", answer);
        // The callback must get back the same array instance that was passed in.
        assertSame(args, answeredArgs);
        assertNull(error);
        assertTrue(onMainThread);
    }

    @Test
    public void anErrorAnswerReachesOnFailureWithTheTextHandleRequestErrorReads() {
        // Null args are expected to go out as an empty args list, as asserted below.
        ApiClient.post(ApiConstants.ORDER_API, "CheckPay", null, callback());
        waitForAnswer();

        assertEquals("/api/OrderService/CheckPay", receivedPath);
        assertEquals("{\"args\":[]}", receivedBody);
        assertEquals("Wrong Response:{\"error\":100002,\"err_msg\":\"no such method\"}", error.getMessage());
        // Still null because onSuccess never ran.
        assertNull(answeredArgs);
        assertTrue(onMainThread);
    }

    private ApiClient.ApiCallback callback() {
        return new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response, Object[] args) {
                answer = response;
                answeredArgs = args;
                onMainThread = Looper.myLooper() == Looper.getMainLooper();
            }

            @Override
            public void onFailure(String response, Throwable t) {
                answer = response;
                error = t;
                onMainThread = Looper.myLooper() == Looper.getMainLooper();
            }
        };
    }

    private void waitForAnswer() {
        long end = System.currentTimeMillis() + 10000;
        while (answer == null && error == null && System.currentTimeMillis() < end) {
            // Under Robolectric the main looper runs posted tasks only when the test drives it, so
            // each pass runs whatever the HTTP thread has posted so far.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // Gives the network threads time to work between passes.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("no answer within 10 s", answer != null || error != null);
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // Reads until end of stream, which read marks with -1.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
