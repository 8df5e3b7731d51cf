/*
 * Immutable holder that NetworkManager fills once per request and hands to the NetworkCallback.
 * domain is the full request URL as text, path included, not only the host. responseCode is -1
 * when no reply was read. responseTime is the elapsed milliseconds as a decimal string, such as
 * "120".
 */
package com.application.yongbao.object;

import org.json.JSONObject;

/** One reply: jsonObj is null when the body is no JSON object; responseTime is in milliseconds. */
public class ApiResult {
    private final String apiName;
    private final int responseCode;
    private final String domain;
    private final String responseTime;
    private final JSONObject jsonObj;

    public ApiResult(String apiName, int responseCode, String domain, String responseTime, JSONObject jsonObj) {
        this.apiName = apiName;
        this.responseCode = responseCode;
        this.domain = domain;
        this.responseTime = responseTime;
        this.jsonObj = jsonObj;
    }

    public String getApiName() {
        return apiName;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDomain() {
        return domain;
    }

    public String getResponseTime() {
        return responseTime;
    }

    public JSONObject getJsonObj() {
        return jsonObj;
    }
}
