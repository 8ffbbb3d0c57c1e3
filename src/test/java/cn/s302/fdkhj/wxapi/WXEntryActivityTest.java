/*
 * Tests the WeChat entry activities by sending each message as WeChat would, then creating the
 * activity from the intent that the send started. Responses (auth, mini program, pay) must produce
 * exactly one broadcast carrying `errCode` and a type, after which the activity finishes. A
 * show-message request with an app extend object goes to the script through the static
 * `UzWx.miniToApp` instead, and other requests go nowhere. Because `miniToApp` is static, it is
 * cleared after each test.
 */
package cn.s302.fdkhj.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzmodules.uzWx.UzWx;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /**
     * The application's shadow records the broadcasts that `onlyBroadcast` and the request tests
     * inspect.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** WeChat's side: the bundle sent to the entry activity as WeChat sends it. */
    private <T extends Activity> T openFromWeChat(Class<T> entry, Consumer<Bundle> message) {
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entry.getName();
        args.bundle = new Bundle();
        message.accept(args.bundle);
        MMessageActV2.send(app, args);
        // `MMessageActV2.send` only records a started intent here, so it is taken back to build
        // the activity from.
        Intent intent = shadowOf(app).getNextStartedActivity();
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        // `create()` runs `onCreate`, which handles the message; the activity is returned so tests
        // can check `isFinishing`.
        return Robolectric.buildActivity(entry, intent).create().get();
    }

    /**
     * Fails unless exactly one broadcast was sent, then returns it.
     */
    private Intent onlyBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(1, sent.size());
        return sent.get(0);
    }

    @After
    public void clearListener() {
        // Left set, the static listener would receive replies in later tests.
        UzWx.miniToApp = null;
    }

    @Test
    public void authResponseIsBroadcastWithCodeAndActivityFinishes() {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "auth-code-1";
        Activity activity = openFromWeChat(WXEntryActivity.class, resp::toBundle);

        Intent sent = onlyBroadcast();
        assertEquals("cn.s302.fdkhj.weixinshare", sent.getAction());
        assertEquals("cn.s302.fdkhj", sent.getPackage());
        // The default 99 tells a missing extra apart from the expected 0.
        assertEquals(0, sent.getIntExtra("errCode", 99));
        assertEquals(1, sent.getIntExtra("type", 0));
        assertEquals("auth-code-1", sent.getStringExtra("code"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void miniProgramResponseCarriesExtMsg() {
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.errCode = -2;
        resp.extMsg = "{\"from\":\"mini\"}";
        openFromWeChat(WXEntryActivity.class, resp::toBundle);

        Intent sent = onlyBroadcast();
        assertEquals(19, sent.getIntExtra("type", 0));
        assertEquals(-2, sent.getIntExtra("errCode", 99));
        assertEquals("{\"from\":\"mini\"}", sent.getStringExtra("extMsg"));
        // A mini-program response carries no `code` extra.
        assertNull(sent.getStringExtra("code"));
    }

    private List<JSONObject> listenForMiniProgram() {
        List<JSONObject> replies = new ArrayList<>();
        // The callback adds each `ret` to the list that the test then counts.
        UzWx.miniToApp = new UZModuleContext(new JSONObject(), (ret, err) -> replies.add(ret));
        return replies;
    }

    private Consumer<Bundle> showMessage(WXMediaMessage.IMediaObject object) {
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage(object);
        // The method reference is bound to this request, so the bundle is filled only when
        // `openFromWeChat` accepts it.
        return req::toBundle;
    }

    @Test
    public void miniProgramRequestReachesTheScript() throws Exception {
        List<JSONObject> replies = listenForMiniProgram();
        // The extend object's info string arrives as `app_params`, and no broadcast is sent for a
        // request.
        openFromWeChat(WXEntryActivity.class, showMessage(new WXAppExtendObject("page=home", "")));

        assertEquals(1, replies.size());
        assertEquals("page=home", replies.get(0).getString("app_params"));
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }

    @Test
    public void otherRequestsAreNotForwarded() {
        List<JSONObject> replies = listenForMiniProgram();
        // A text object is neither forwarded to the script nor broadcast.
        openFromWeChat(WXEntryActivity.class, showMessage(new WXTextObject("hello")));
        assertTrue(replies.isEmpty());
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }

    @Test
    public void payResponseIsBroadcastWithErrCode() {
        PayResp resp = new PayResp();
        resp.errCode = -1;
        // `prepayId` is set, but only `errCode` is checked in the broadcast.
        resp.prepayId = "prepay-1";
        Activity activity = openFromWeChat(WXPayEntryActivity.class, resp::toBundle);

        Intent sent = onlyBroadcast();
        // Pay responses use their own action, distinct from the auth action at 399.
        assertEquals("cn.s302.fdkhj.weixinpay", sent.getAction());
        assertEquals(-1, sent.getIntExtra("errCode", 99));
        assertTrue(activity.isFinishing());
    }
}
