/*
 * Holds the IWXAPI in a static field that WXPayEntryActivity reads, so setApi must come first.
 */
package com.tallania.share.wxapi;

import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * 保存发起微信支付的 IWXAPI，供 WXPayEntryActivity 处理回调
 */
public class StateManager {

    private static IWXAPI api;

    public static void setApi(IWXAPI wxApi) {
        api = wxApi;
    }

    public static IWXAPI getApi() {
        return api;
    }
}
