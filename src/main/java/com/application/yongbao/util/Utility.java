/*
 * Process-wide lists that grow as domain tests report back. Only testApiServer with clearFirst
 * empties them; without it, new results are appended after the old ones. getApiServer takes index
 * 0, so the first domain to answer wins: if two.domain.example answers before one.domain.example,
 * it is returned.
 */
package com.application.yongbao.util;

import android.content.Context;

import com.application.yongbao.BuildConfig;
import com.application.yongbao.object.UrlInfo;

import java.util.ArrayList;
import java.util.List;

/** Keeps the domains that answered, in the order they answered, and those that failed. */
public class Utility {
    private static final List<UrlInfo> urlInfoList = new ArrayList<>();
    private static final List<UrlInfo> failUrlList = new ArrayList<>();

    public static void addUrlList(UrlInfo urlInfo) {
        urlInfoList.add(urlInfo);
    }

    public static List<UrlInfo> getUrlInfoList() {
        return urlInfoList;
    }

    public static void addFailUrlList(UrlInfo urlInfo) {
        failUrlList.add(urlInfo);
    }

    public static List<UrlInfo> getFailUrlList() {
        return failUrlList;
    }

    /**
     * Tests every domain of the last version reply. With clearFirst both lists are emptied first,
     * so the first domain to answer fires the callback again.
     */
    public static void testApiServer(ApiManager apiManager, boolean clearFirst) {
        if (clearFirst) {
            urlInfoList.clear();
            failUrlList.clear();
        }
        // An empty domain list tests nothing, so this call leads to no test_domain result.
        for (String domain : JsonParser.getDomainList()) {
            apiManager.testDomain(domain);
        }
    }

    /** The first domain that answered, or API_SERVER_1 while none has. */
    public static String getApiServer(Context context) {
        if (urlInfoList.isEmpty()) {
            return BuildConfig.API_SERVER_1;
        }
        return urlInfoList.get(0).getDomain();
    }
}
