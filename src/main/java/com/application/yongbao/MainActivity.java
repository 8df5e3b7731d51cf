/*
 * Shows a full-screen WebView and starts the chain that picks what it loads. onCreate registers
 * itself as the ApiCallback and calls getVersion(true), and ApiManager reports each step back
 * through onApiResult on the main thread. A failed step only shows a short toast of the form
 * "name: message". When a test_domain success arrives, the url in the notificationUrl extra wins;
 * otherwise it loads the first domain Utility recorded as answering, or BuildConfig.API_SERVER_1
 * while none has.
 */
package com.application.yongbao;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Toast;

import com.application.yongbao.util.ApiManager;
import com.application.yongbao.util.CustomCallBack;
import com.application.yongbao.util.Utility;

/**
 * Checks the version, tests the returned domains and shows the first that answers, or the url of
 * the push message that opened it.
 */
public class MainActivity extends Activity implements CustomCallBack.ApiCallback {
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        setContentView(mWebView);

        CustomCallBack customCallBack = new CustomCallBack();
        customCallBack.setApiCallback(this);
        ApiManager apiManager = new ApiManager(this, customCallBack);
        apiManager.setHandler(new Handler(Looper.getMainLooper()));
        apiManager.getVersion(true);
    }

    @Override
    public void onApiResult(boolean success, String apiName, String message) {
        if (!success) {
            Toast.makeText(this, apiName + ": " + message, Toast.LENGTH_SHORT).show();
        } else if (apiName.equals("test_domain")) {
            // ApiManager reports only the first domain to answer.
            String url = getIntent().getStringExtra("notificationUrl");
            // An empty extra is treated like a missing one, so the tested domain is loaded.
            if (url == null || url.isEmpty()) {
                url = Utility.getApiServer(this);
            }
            mWebView.loadUrl(url);
        }
    }
}
