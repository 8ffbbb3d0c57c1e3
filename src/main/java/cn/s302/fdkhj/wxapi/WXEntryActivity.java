/*
 * Receives callbacks from the WeChat SDK for login, sharing and mini-program requests and passes
 * the results on inside the app. Each launch or new intent is handed to the SDK's handleIntent,
 * which calls back into onReq or onResp. Requests from WeChat carrying app extension data go to
 * the UzWx.miniToApp callback. Responses are repackaged as a broadcast that only this app's
 * package receives, and then the activity closes itself.
 */
package cn.s302.fdkhj.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.uzmap.pkg.uzmodules.uzWx.UzWx;
import com.uzmap.pkg.uzmodules.uzWx.utils.Util;

import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXEntryActivity";
    private IWXAPI api;

    /**
     * The SDK handle is built before handleIntent, because onNewIntent reuses this same field for
     * later intents.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appId = Util.getAppId(getApplicationContext());
        this.api = WXAPIFactory.createWXAPI(this, appId, false);
        this.api.handleIntent(getIntent(), this);
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent, not the one that first started
        // the activity.
        setIntent(intent);
        this.api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Only a message-show request holding a WXAppExtendObject gets through; any other request
        // fails a cast and the catch drops it without a word.
        if (req != null) {
            try {
                ShowMessageFromWX.Req showReq = (ShowMessageFromWX.Req) req;
                if (showReq != null) {
                    WXMediaMessage wxMsg = showReq.message;
                    WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;
                    String extInfo = obj.extInfo;
                    JSONObject result = new JSONObject();
                    result.put("app_params", extInfo);
                    // The extInfo string is sent as "app_params" only when a listener has been set
                    // on UzWx.miniToApp; otherwise it is dropped.
                    if (UzWx.miniToApp != null) {
                        UzWx.miniToApp.success(result, false);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        Intent intent = new Intent();
        intent.putExtra("errCode", resp.errCode);
        intent.putExtra("type", resp.getType());
        intent.putExtra("msg", resp.errStr);
        // A login carries an auth code and a mini-program launch carries its extMsg; other types
        // get no extra field.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            intent.putExtra("code", ((SendAuth.Resp) resp).code);
        } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            intent.putExtra("extMsg", ((WXLaunchMiniProgram.Resp) resp).extMsg);
        }
        // The action is the package name plus ".weixinshare", and setPackage keeps the broadcast
        // inside this app.
        intent.setAction(getPackageName() + ".weixinshare");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        // The switch only logs the outcome; the broadcast above has already gone out for every
        // error code.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Log.v(TAG, "发送被拒绝");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Log.v(TAG, "发送取消");
                break;
            case BaseResp.ErrCode.ERR_OK:
                Log.v(TAG, "发送成功");
                break;
            default:
                Log.v(TAG, "发送返回");
                break;
        }
        // The activity closes after each response, so it never stays on the back stack.
        finish();
    }
}
