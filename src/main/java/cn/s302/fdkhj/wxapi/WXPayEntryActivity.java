/*
 * Receives WeChat payment results and passes only the error code back into the app. The SDK handle
 * is built from the app id read by the pay module's Util, and every incoming intent goes through
 * handleIntent. That call delivers the result to onResp, which logs it, broadcasts it and closes
 * the activity.
 */
package cn.s302.fdkhj.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.uzmap.pkg.uzmodules.uzWxPay.Util;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI mWxApi;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String apiKey = Util.getAppId(getApplicationContext());
        this.mWxApi = WXAPIFactory.createWXAPI(this, apiKey);
        this.mWxApi.handleIntent(getIntent(), this);
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        this.mWxApi.handleIntent(intent, this);
    }

    /**
     * Payment flows only need responses, so incoming requests are ignored.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.e("wxPay", String.valueOf(resp.errCode));
        Log.e("wxPay", String.valueOf(resp.errStr));
        Intent intent = new Intent();
        intent.putExtra("errCode", resp.errCode);
        // The receiver must listen for the package name plus ".weixinpay" and read the int extra
        // "errCode".
        intent.setAction(getPackageName() + ".weixinpay");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        finish();
    }
}
