/*
 * Application subclass that, at process start, creates a WeChat API handle and registers the app
 * id with it.
 */
package com.ll.travel

import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.flutter.app.FlutterApplication

class MyFlutterApplication :FlutterApplication(){


    override fun onCreate() {
        super.onCreate()
        // The handle is local, so it is not kept after onCreate returns.
        val api: IWXAPI = WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID")
        api.registerApp("YOUR_WECHAT_APP_ID")


    }
}
