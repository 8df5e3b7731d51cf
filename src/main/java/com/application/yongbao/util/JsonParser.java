/*
 * Process-wide store of domains. setVersionData replaces the whole list with the strings of
 * domains, in array order, and Utility.testApiServer reads it. Before any version reply the list
 * is empty, so testing servers does nothing.
 */
package com.application.yongbao.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Keeps the domain list of the last version reply. */
public class JsonParser {
    private static List<String> domainList = new ArrayList<>();

    public static void setVersionData(JSONObject jsonObject, JSONArray domains, JSONArray ips) throws JSONException {
        domainList = toList(domains);
    }

    public static List<String> getDomainList() {
        return domainList;
    }

    private static List<String> toList(JSONArray array) throws JSONException {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }
}
