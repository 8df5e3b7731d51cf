/*
 * Immutable record of one tested domain; Utility keeps these in its answered and failed lists, and
 * getApiServer reads the first one's domain.
 */
package com.application.yongbao.object;

/** A tested domain and its response time in milliseconds, empty when it failed. */
public class UrlInfo {
    private final String domain;
    private final String responseTime;

    public UrlInfo(String domain, String responseTime) {
        this.domain = domain;
        this.responseTime = responseTime;
    }

    public String getDomain() {
        return domain;
    }
}
