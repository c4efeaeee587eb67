// Stand-in for Umeng's share SDK: each platform's keys.
package com.umeng.socialize;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlatformConfig {

    static final Map<String, List<String>> keys = new HashMap<>();

    public static void setWeixin(String appId, String appSecret) {
        keys.put("weixin", List.of(appId, appSecret));
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        keys.put("sina", List.of(appKey, appSecret, redirectUrl));
    }

    public static void setQQZone(String appId, String appKey) {
        keys.put("qq", List.of(appId, appKey));
    }

    public static void setDing(String appId) {
        keys.put("dingtalk", List.of(appId));
    }

    public static void setAlipay(String appId) {
        keys.put("alipay", List.of(appId));
    }
}
