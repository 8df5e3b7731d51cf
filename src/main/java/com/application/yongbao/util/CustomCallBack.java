/*
 * Mutable holder shared by the screen, ApiManager and NetworkManager; both callbacks are null
 * until set. NetworkManager reads the network callback only when a reply is delivered, so a
 * callback set after the manager is built still gets later replies, as ApiManagerTest relies on.
 */
package com.application.yongbao.util;

import com.application.yongbao.object.ApiResult;

/** Hands NetworkManager's replies to ApiManager, and ApiManager's results to the screen. */
public class CustomCallBack {
    public interface NetworkCallback {
        void onNetworkResult(ApiResult result);
    }

    public interface ApiCallback {
        void onApiResult(boolean success, String apiName, String message);
    }

    private NetworkCallback mNetworkCallback;
    private ApiCallback mApiCallback;

    public NetworkCallback getNetworkCallback() {
        return mNetworkCallback;
    }

    public void setNetworkCallback(NetworkCallback networkCallback) {
        mNetworkCallback = networkCallback;
    }

    public ApiCallback getApiCallback() {
        return mApiCallback;
    }

    public void setApiCallback(ApiCallback apiCallback) {
        mApiCallback = apiCallback;
    }
}
