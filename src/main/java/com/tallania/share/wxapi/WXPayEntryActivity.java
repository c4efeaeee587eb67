/*
 * WeChat opens this activity with a payment answer. It hands the intent to the stored IWXAPI,
 * which calls onResp. A pay response is rebroadcast within this app's package under
 * SharePlugin.filterName, carrying its errCode, and then the activity finishes.
 */
package com.tallania.share.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tallania.share.SharePlugin;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信支付结果回调：以 wxCallback 广播把 errCode 交给 SharePlugin
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StateManager.getApi().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest answer.
        setIntent(intent);
        StateManager.getApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent intent = new Intent(SharePlugin.filterName);
            intent.putExtra("errCode", resp.errCode);
            // Limiting the broadcast to this package keeps other apps from receiving the pay
            // result.
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        }
        finish();
    }
}
