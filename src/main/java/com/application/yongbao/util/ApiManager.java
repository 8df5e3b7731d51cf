/*
 * Sends the app's server requests (version lookup, domain test, session keep-alive, public IP
 * lookup) and turns their results into success or failure reports. Each request goes out through
 * NetworkManager under an API name, and NetworkManager reports back through the shared
 * CustomCallBack to onNetworkResult. onNetworkResult routes on HTTP code and API name and passes
 * the outcome to the ApiCallback registered on that CustomCallBack. The flags isRetryingVersion
 * and isCreate carry state between a getVersion call and its result, and setHandler must be called
 * before testDomain.
 */
package com.application.yongbao.util;

import android.content.Context;
import android.os.Handler;

import com.application.yongbao.BuildConfig;
import com.application.yongbao.object.ApiResult;
import com.application.yongbao.object.UrlInfo;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiManager implements CustomCallBack.NetworkCallback {
    private final String TAG = this.getClass().getSimpleName();
    private Context mContext;
    private Handler mHandler;

    private final String API_URL_PATH = "/app/api";
    private final String GET_APP_VERSION = "/getAppVersion";
    private final String KEEP_SESSION = "/keepSession";
    private final String IP_URL = "https://api.myip.com/";

    private CustomCallBack mCustomCallBack;
    private NetworkManager mNetworkManager;
    /**
     * Set when a failed get_app_version result starts the single retry. It is cleared when the
     * next version result arrives, so a second failure is reported rather than retried. A
     * test_domain success or redirect also clears it.
     */
    private boolean isRetryingVersion = false;
    /**
     * Remembered from getVersion so that a later successful version result knows whether to start
     * Utility.testApiServer.
     */
    private boolean isCreate = false;

    /**
     * Registering this object as the network callback before creating NetworkManager with the same
     * CustomCallBack is what routes every request result back into onNetworkResult.
     */
    public ApiManager(Context context, CustomCallBack customCallBack) {
        mContext = context;
        mCustomCallBack = customCallBack;
        mCustomCallBack.setNetworkCallback(this);
        mNetworkManager = new NetworkManager(mCustomCallBack);
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * Posts a JSON body with webSiteType, a marketingGroup chosen by build flavor and deviceType
     * "2". For flavor "tk" the else branch gives marketingGroup "tk". Errors are only printed, so
     * the caller then gets no onApiResult at all.
     */
    public void getVersion(boolean create) {
        isCreate = create;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("webSiteType", BuildConfig.WEBSITE_TYPE);
            if (BuildConfig.FLAVOR.equals("agila")) {
                jsonObject.put("marketingGroup", "ab");
            } else if (BuildConfig.FLAVOR.equals("cambo7")) {
                jsonObject.put("marketingGroup", "c7");
            } else {
                jsonObject.put("marketingGroup", "tk");
            }
            jsonObject.put("deviceType", "2");

            // The URL is always built from the build-time server, for example API_SERVER_1 +
            // "/app/api/getAppVersion", not from the stored server that the other calls use.
            URL url = new URL(BuildConfig.API_SERVER_1 + API_URL_PATH + GET_APP_VERSION);
            mNetworkManager.postRestfulWithDataHeader("get_app_version", url, true, jsonObject.toString(), mContext);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty url falls back to the stored API server. mHandler is used without a null check, so
     * setHandler must come first.
     */
    public void testDomain(String url) {
        mHandler.sendEmptyMessage(2);
        try {
            if (url.equals("")) {
                url = Utility.getApiServer(mContext);
            }
            URL apiServer = new URL(url);
            mNetworkManager.getRestful("test_domain", apiServer);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-success result for keep_session is dropped in onNetworkResult, so callers hear only of
     * successes.
     */
    public void keepSession() {
        try {
            String url = Utility.getApiServer(mContext) + API_URL_PATH + KEEP_SESSION;
            URL apiServer = new URL(url);
            mNetworkManager.postRestfulWithHeader("keep_session", apiServer, mContext);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    public void getIpInfo() {
        try {
            URL apiServer = new URL(IP_URL);
            mNetworkManager.getRestful("get_ip_info", apiServer);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing happens when no ApiCallback is registered, including retries and URL list updates.
     */
    @Override
    public void onNetworkResult(ApiResult result) {
        CustomCallBack.ApiCallback callback = mCustomCallBack.getApiCallback();
        if (callback != null) {
            int responseCode = result.getResponseCode();
            String apiName = result.getApiName();
            String domain = result.getDomain();
            String responseTime = result.getResponseTime();

            JSONObject jsonObject = result.getJsonObj();
            try {
                switch (responseCode) {
                    case 200:
                        // A body whose status field is "200" is a success, any other status is a
                        // failure reported with that status string, and a body without a status
                        // field counts as success.
                        if (jsonObject != null) {
                            if (jsonObject.has("status")) {
                                String status = jsonObject.getString("status");
                                if (status.equals("200")) {
                                    if (apiName.equals("get_app_version")) {

                                        // If either array is missing, getJSONArray throws, the
                                        // catch below only prints it, and no callback is made.
                                        JSONArray domainUrls = jsonObject.getJSONArray("domains");
                                        JSONArray ipUrls = jsonObject.getJSONArray("ips");

                                        JsonParser.setVersionData(jsonObject, domainUrls, ipUrls);
                                        if (isCreate) {
                                            Utility.testApiServer(this, true);
                                        }
                                        if (isRetryingVersion) {
                                            isRetryingVersion = false;
                                        }
                                    }
                                    callback.onApiResult(true, apiName, "");
                                } else {
                                    if (apiName.equals("get_app_version")) {
                                        if (isRetryingVersion) {
                                            isRetryingVersion = false;
                                            callback.onApiResult(false, apiName, status);
                                        } else {
                                            // Retry once before reporting the failure
                                            isRetryingVersion = true;
                                            // The retry passes true, so isCreate becomes true even
                                            // if the first call passed false.
                                            getVersion(true);
                                        }
                                    } else {
                                        callback.onApiResult(false, apiName, status);
                                    }
                                }
                            } else {
                                callback.onApiResult(true, apiName, "");
                            }
                        } else {
                            // A 200 with no JSON body matters only for test_domain. The domain and
                            // its response time are added to the list, and the callback fires only
                            // when the list size is exactly 1, so only the first responding domain
                            // is reported.
                            if (apiName.equals("test_domain")) {
                                if (isRetryingVersion) {
                                    isRetryingVersion = false;
                                }
                                UrlInfo url = new UrlInfo(domain, responseTime);
                                Utility.addUrlList(url);
                                if (Utility.getUrlInfoList().size() == 1)
                                    callback.onApiResult(true, apiName, "");
                            }
                        }
                        break;
                    // A redirect counts as a reachable domain for test_domain, while other APIs
                    // receiving 301 or 302 get no callback.
                    case 301:
                    case 302:
                        if (apiName.equals("test_domain")) {
                            if (isRetryingVersion) {
                                isRetryingVersion = false;
                            }
                            UrlInfo url = new UrlInfo(domain, responseTime);
                            Utility.addUrlList(url);
                            if (Utility.getUrlInfoList().size() == 1)
                                callback.onApiResult(true, apiName, "");
                            break;
                        } else {
                            break;
                        }
                    default:
                        // For get_app_version, the first non-2xx-style failure triggers one retry
                        // and the second is reported with the numeric code. keep_session failures
                        // are ignored entirely.
                        if (apiName.equals("get_app_version")) {
                            if (isRetryingVersion) {
                                isRetryingVersion = false;
                                callback.onApiResult(false, apiName, String.valueOf(responseCode));
                            } else {
                                // Retry once before reporting the failure
                                isRetryingVersion = true;
                                getVersion(true);
                            }
                        } else if (apiName.equals("keep_session")) {
                        } else {
                            if (apiName.equals("test_domain")) {
                                // A failed domain is stored with an empty response time, and every
                                // such failure is reported, unlike successes.
                                UrlInfo url = new UrlInfo(domain, "");
                                Utility.addFailUrlList(url);
                                callback.onApiResult(false, apiName, String.valueOf(responseCode));
                            } else {
                                callback.onApiResult(false, apiName, String.valueOf(responseCode));
                            }
                        }
                }
            } catch (JSONException e) {
                // A JSON error stops processing with no callback, so an in-progress retry flag
                // stays set.
                e.printStackTrace();
            }
        }
    }

}
