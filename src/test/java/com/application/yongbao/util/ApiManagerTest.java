/*
 * Exercises ApiManager against the stub server. Each ApiCallback report is recorded as "success
 * apiName message", so a test compares the whole sequence; the expected strings show an empty
 * message on success.
 */
package com.application.yongbao.util;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;

import com.application.yongbao.BuildConfig;
import com.application.yongbao.Stub;
import com.application.yongbao.object.ApiResult;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApiManagerTest {
    private final List<String> results = new ArrayList<>();
    private final CustomCallBack customCallBack = new CustomCallBack();
    private ApiManager apiManager;

    @Before
    public void setUp() throws Exception {
        Stub.start();
        customCallBack.setApiCallback((success, apiName, message) -> results.add(success + " " + apiName + " " + message));
        apiManager = new ApiManager(RuntimeEnvironment.getApplication(), customCallBack);
        apiManager.setHandler(new Handler(Looper.getMainLooper()));
    }

    @Test
    public void testDomainWithoutUrlTestsTheStoredServer() throws Exception {
        // With empty domain arrays there is nothing to test, so testApiServer only clears both
        // lists, and the first urlInfoList entry comes from the testDomain call below.
        JsonParser.setVersionData(new JSONObject(), new JSONArray(), new JSONArray());
        Utility.testApiServer(apiManager, true);

        // An empty domain is expected to fall back to the stored server, BuildConfig.API_SERVER_1,
        // as the last assertion checks.
        apiManager.testDomain("");
        Stub.await(15000, () -> !results.isEmpty());

        assertEquals(List.of("true test_domain "), results);
        assertEquals(BuildConfig.API_SERVER_1, Utility.getUrlInfoList().get(0).getDomain());
    }

    @Test
    public void keepSessionReportsSuccess() throws Exception {
        apiManager.keepSession();
        Stub.await(15000, () -> !results.isEmpty());

        assertEquals(List.of("true keep_session "), results);
    }

    @Test
    public void getIpInfoReportsSuccess() throws Exception {
        apiManager.getIpInfo();
        Stub.await(15000, () -> !results.isEmpty());

        assertEquals(List.of("true get_ip_info "), results);
    }

    @Test
    public void unansweredVersionCheckIsRetriedOnceThenReportedOnce() throws Exception {
        // With the server down every connect fails, so NetworkManager reports code -1. The next
        // test's setUp restarts the server.
        Stub.stop();
        List<ApiResult> replies = new ArrayList<>();
        // Records each raw reply before passing it on to ApiManager, so the test can count the
        // requests made.
        customCallBack.setNetworkCallback(result -> {
            replies.add(result);
            apiManager.onNetworkResult(result);
        });

        apiManager.getVersion(true);
        Stub.await(15000, () -> !results.isEmpty());
        // Keeps the looper running one more second, so a late third reply or a second report would
        // still be caught.
        Stub.await(1000, () -> false);

        assertEquals(2, replies.size());
        assertEquals(List.of("false get_app_version -1"), results);
    }
}
