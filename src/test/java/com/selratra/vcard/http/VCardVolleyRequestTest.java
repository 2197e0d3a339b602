/*
 * Exercises VCardVolleyRequest in two ways. First, real round trips through HttpUtils.request
 * against the backend that AppTestBase starts: a success reply, an expired session and a failure
 * code. Second, direct calls to parseNetworkResponse on hand-built bytes, with no network
 * involved. The round-trip tests block in waitFor, which idles the main looper where Volley
 * delivers replies, until the expected state appears.
 */
package com.selratra.vcard.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.selratra.vcard.AppTestBase;
import com.selratra.vcard.VCardAppcation;
import com.selratra.vcard.http.data.BaseResponse;
import com.selratra.vcard.http.data.CommonResponse;
import com.selratra.vcard.http.data.login.LoginEntity;
import com.selratra.vcard.ui.login.LoginActivity;
import com.selratra.vcard.utils.HttpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import com.selratra.vcard.R;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class VCardVolleyRequestTest extends AppTestBase {

    /**
     * Set only by onResponse. JUnit builds a new test instance per test, so it starts null, and a
     * null value afterwards shows onResponse was never called.
     */
    private LoginEntity received;

    /**
     * The success test reads this phone number back from the reply, so the backend must know a
     * user with it.
     */
    private Map<String, Object> login(String password) {
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("username", "13800000000");
        body.put("password", password);
        return body;
    }

    @Test
    public void successReplyReachesOnResponse() {
        // The request gets this activity as its context, so the dialogs it raises show on it.
        Activity activity = Robolectric.setupActivity(LoginActivity.class);
        HttpUtils.request(new VCardVolleyRequest<CommonResponse<LoginEntity>>(activity, "/login", login("123456")) {
            @Override
            public void onResponse(CommonResponse<LoginEntity> response) {
                received = response.getData();
            }
        });
        waitFor(() -> received != null);
        assertEquals("13800000000", received.getPhone());
    }

    @Test
    public void sessionExpiredClearsLoginAndAsksToLogIn() {
        LoginEntity entity = new LoginEntity();
        // A login is in place, but the cookie names no session the server created, so the
        // user-info request is expected to come back as expired.
        VCardAppcation.setLoginEntity(entity);
        VCardAppcation.setCookie("stale-session");
        Activity activity = Robolectric.setupActivity(LoginActivity.class);
        HttpUtils.request(new VCardVolleyRequest<CommonResponse<LoginEntity>>(activity, "/user/cardUserInfo", null) {
            @Override
            public void onResponse(CommonResponse<LoginEntity> response) {
                received = response.getData();
            }
        });
        // Waits for both the login to be cleared and a dialog to show, so neither assertion below
        // runs early.
        waitFor(() -> VCardAppcation.getLoginEntity() == null && !dialogTexts().isEmpty());
        assertNull(received);
        assertTrue(dialogTexts().toString(), dialogTexts().contains("登录已过期，请重新登录"));
        // The dialog's OK button is expected to start LoginActivity, which is checked on the
        // activity's queue of started intents.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failureCodeShowsTheReason() {
        Activity activity = Robolectric.setupActivity(LoginActivity.class);
        HttpUtils.request(new VCardVolleyRequest<CommonResponse<LoginEntity>>(activity, "/login", login("wrong")) {
            @Override
            public void onResponse(CommonResponse<LoginEntity> response) {
                received = response.getData();
            }
        });
        // Only a dialog is awaited here, because a failure code never reaches onResponse.
        waitFor(() -> !dialogTexts().isEmpty());
        assertNull(received);
        assertTrue(dialogTexts().toString(), dialogTexts().contains("密码错误，请重新输入"));
    }

    /**
     * Subclass that exposes parseNetworkResponse, which Volley declares protected. It uses the
     * application as its context because no screen is needed.
     */
    private static class Probe extends VCardVolleyRequest<BaseResponse> {
        Probe() {
            super(VCardAppcation.getApplication(), "/probe", null);
        }

        @Override
        public void onResponse(BaseResponse response) {
        }

        Response<BaseResponse> parse(byte[] body, Map<String, String> headers) {
            // Wraps the bytes as a 200 reply that is not "not modified", as the network layer
            // would hand it over.
            return parseNetworkResponse(new NetworkResponse(200, body, headers, false));
        }
    }

    @Test
    public void gzipBodyIsUnzippedBeforeParsing() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write("{\"code\":4003,\"reason\":\"过期\"}".getBytes("utf-8"));
        gzip.close();
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        headers.put("Accept-Encoding", "gzip");
        Response<BaseResponse> response = new Probe().parse(out.toByteArray(), headers);
        // Reading code 4003 shows the body was unzipped before JSON parsing.
        assertEquals(4003, response.result.getCode());
        assertEquals("过期", response.result.getReason());
    }

    @Test
    public void badBodyGivesParseError() {
        Map<String, String> headers = new HashMap<String, String>();
        // A non-JSON body with no headers must produce an error rather than a result.
        Response<BaseResponse> response = new Probe().parse("<html>".getBytes(), headers);
        assertTrue(response.error instanceof ParseError);
    }
}
