/*
 * Drives the app's components under Robolectric and prints what each one answers, with no
 * assertions. It first loads the config so that `EasDelegate.clientID` is set before the sign-in
 * modules use it. Next it plays WeChat: bundles go through `MMessageActV2` to the entry
 * activities, and afterwards it prints every broadcast the application shadow collected. It then
 * plays the engine and Google's sign-in screen for both sign-in modules. Those modules are driven
 * by calling their `jsmethod_` methods by reflection and feeding `onActivityResult` the screen's
 * answer. Last, it builds the title bar, tab bar, overlay and refresh header from styles.
 */
package com.uzmap.pkg.uzcore.widget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrobex.googlesignin.EasDelegate;
import com.dorrobex.googlesignin.UzGoogleSignIn;
import com.dorrobex.googlesignin.UzGoogleSignIn3;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.uzmap.pkg.uzcore.ResourceResolver;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.external.ProgressView;
import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.ModuleRegistry;
import com.uzmap.pkg.uzcore.uzmodule.RefreshHeader;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzcore.uzmodule.info.RefreshInfo;
import com.uzmap.pkg.uzmodules.uzWx.UzWx;

import cn.s302.fdkhj.wxapi.WXEntryActivity;
import cn.s302.fdkhj.wxapi.WXPayEntryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.function.Consumer;

/**
 * Not a test: runs the app's jobs with the hosts' part played here (the engine, Google's sign-in
 * screen and WeChat) and prints what comes back. Run with: mvn -B test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One activity hosts every view and is the one whose started intents `googleSignIn` reads back
     * through its shadow.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    /**
     * Each style and the `RefreshInfo` below take this resolver, built on the widget assets
     * directory and the `target` directory.
     */
    private final ResourceResolver resolver = new ResourceResolver(new File("src/main/assets/widget"), new File("target"));

    @Test
    public void run() throws Exception {
        // The engine starts the app with its config.
        new EasDelegate().onApplicationCreate(app, AppInfo.load(app));
        // The ID printed here was read from the config by `onApplicationCreate` on the line above.
        System.out.println("Google client ID from config: " + EasDelegate.clientID);

        weChat();
        // Both modules share this page, so each module's sign-in button is the page's last child
        // right after `showSignInButton`.
        UZWebView page = new UZWebView(activity);
        googleSignIn(page, new UzGoogleSignIn(page));
        googleSignIn(page, new UzGoogleSignIn3(page));
        bars();
        overlayAndRefreshHeader();
    }

    /** As WeChat: responses and a request sent to the entry activities. */
    private void weChat() throws Exception {
        // `miniToApp` is a static context that the entry activity answers when WeChat's
        // show-message request arrives. It must be set before that request is sent, or the reply
        // has nowhere to go.
        UzWx.miniToApp = new UZModuleContext(new JSONObject(), (ret, err) -> System.out.println("UzWx.miniToApp <- " + ret));
        SendAuth.Resp auth = new SendAuth.Resp();
        // The remainder keeps the code between 0 and 999, so it changes from run to run.
        auth.code = "code-" + System.currentTimeMillis() % 1000;
        sendFromWeChat(WXEntryActivity.class, auth::toBundle);
        WXLaunchMiniProgram.Resp mini = new WXLaunchMiniProgram.Resp();
        mini.errCode = -2;
        mini.extMsg = "{\"order\":42}";
        // A mini-program response is broadcast with its `extMsg` and no `code`, as
        // `WXEntryActivityTest` checks.
        sendFromWeChat(WXEntryActivity.class, mini::toBundle);
        ShowMessageFromWX.Req show = new ShowMessageFromWX.Req();
        show.message = new WXMediaMessage(new WXAppExtendObject("path=pages/home&id=7", ""));
        // This request produces no broadcast; the extend object's info string reaches the script
        // through `miniToApp` as `app_params`.
        sendFromWeChat(WXEntryActivity.class, show::toBundle);
        PayResp pay = new PayResp();
        pay.errCode = 0;
        sendFromWeChat(WXPayEntryActivity.class, pay::toBundle);
        // The shadow keeps every broadcast since startup, so this loop prints the auth,
        // mini-program and pay responses in the order they were sent.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            StringBuilder line = new StringBuilder("broadcast " + sent.getAction() + ":");
            for (String key : sent.getExtras().keySet()) {
                line.append(' ').append(key).append('=').append(sent.getExtras().get(key));
            }
            System.out.println(line);
        }
    }

    /**
     * Addresses the message to the entry class in this app and lets `message` fill the bundle, as
     * WeChat would. It then sends the message, which only records a started intent under
     * Robolectric.
     */
    private void sendFromWeChat(Class<? extends Activity> entry, Consumer<Bundle> message) {
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entry.getName();
        args.bundle = new Bundle();
        message.accept(args.bundle);
        MMessageActV2.send(app, args);
        // The started intent is taken back from the shadow because Robolectric launches nothing.
        // The token extra is added to the intent before the activity is built from it.
        Intent intent = shadowOf(app).getNextStartedActivity().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        // `create()` runs `onCreate`, which is where the entry activity reads the message.
        Robolectric.buildActivity(entry, intent).create();
    }

    /** As the engine: a module's jsmethods called from the script; as Google: the sign-in screen. */
    private void googleSignIn(UZWebView page, UZModule module) throws Exception {
        String name = module.getClass().getSimpleName();
        // Scopes are set before the button is shown, so the sign-in intent started by the click
        // carries them (printed at 119).
        call(name + ".setScopes", "{\"scopes\":[\"https://www.googleapis.com/auth/drive.file\"]}", module, "setScopes");
        call(name + ".showSignInButton", "{\"rect\":{\"x\":20,\"y\":40,\"w\":240,\"h\":48}}", module, "showSignInButton");
        View button = page.getChildAt(page.getChildCount() - 1);
        System.out.println(name + " button on the page: \"" + ((TextView) button).getText() + "\"");
        button.performClick();
        // This pops the intent the button click started. Without a client ID the click starts
        // nothing, as `UzGoogleSignInTest` shows.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        System.out.println("sign-in screen asked for scopes " + started.intent.getStringArrayListExtra("scopes"));
        // The answer copies the started intent and adds the account fields the module reads back
        // as the signed-in user.
        Intent answer = new Intent(started.intent).putExtra("id", "1070").putExtra("email", "ann.lee@example.com")
                .putExtra("displayName", "Ann Lee").putExtra("givenName", "Ann").putExtra("familyName", "Lee")
                .putExtra("photoUrl", "https://example.com/ann.png").putExtra("idToken", "eyJ-id-token")
                .putExtra("serverAuthCode", "4/auth-code");
        // The request code is handed back unchanged so the module recognises the result as its own
        // sign-in.
        module.onActivityResult(started.requestCode, Activity.RESULT_OK, answer);
        // The first calls run while signed in. `hasAuth` and `getScopes` repeat after `signOut` to
        // show the signed-out answers, and `disconnect` comes last.
        for (String method : new String[] {"hasAuth", "signInSilently", "getProfileImage", "getScopes", "getTokens",
                "refreshTokens", "signOut", "hasAuth", "getScopes", "disconnect"}) {
            call(name + "." + method, "{}", module, method);
        }
        // Only `UzGoogleSignIn` gets the `signIn` call here. Its screen is answered with
        // `RESULT_CANCELED`, which the tests show answers an err with code 12501.
        if (module instanceof UzGoogleSignIn) {
            call(name + ".signIn", "{}", module, "signIn");
            started = shadowOf(activity).getNextStartedActivityForResult();
            module.onActivityResult(started.requestCode, Activity.RESULT_CANCELED, started.intent);
        }
    }

    /**
     * Wraps `params` in a context whose callback prints the label, `ret` and any err. It then
     * finds the public `jsmethod_<method>` taking a `UZModuleContext` by reflection, and
     * `getMethod` throws if there is none.
     */
    private void call(String label, String params, UZModule module, String method) throws Exception {
        UZModuleContext context = new UZModuleContext(new JSONObject(params),
                (ret, err) -> System.out.println(label + " -> " + ret + (err == null ? "" : " err " + err)));
        module.getClass().getMethod("jsmethod_" + method, UZModuleContext.class).invoke(module, context);
    }

    /** As the engine: the title and tab bars made from styles. */
    private void bars() {
        ButtonStyle titleStyle = new ButtonStyle(resolver);
        titleStyle.path = "#2B6CB0";
        titleStyle.title = "Security";
        // ARGB 0xFFFFFFFF is opaque white.
        titleStyle.textColor = 0xFFFFFFFF;
        TitleBar titleBar = new TitleBar(activity);
        titleBar.setModel(titleStyle);
        // The listener receives a view id, printed by its resource entry name.
        titleBar.setClickListener(id -> System.out.println("title bar click on " + activity.getResources().getResourceEntryName(id)));
        // The title bar's first child is the row; its children 0, 1 and 2 are the text views
        // printed next.
        ViewGroup row = (ViewGroup) titleBar.getChildAt(0);
        System.out.println("title bar: [" + ((TextView) row.getChildAt(0)).getText() + "] " + ((TextView) row.getChildAt(1)).getText()
                + " [" + ((TextView) row.getChildAt(2)).getText() + "], height " + titleBar.getSize());
        row.getChildAt(0).performClick();
        // The size is printed before and after expanding, to compare the two heights.
        titleBar.setExpanded(true);
        System.out.println("expanded title bar height " + titleBar.getSize());

        ItemStyle tabStyle = new ItemStyle(resolver);
        tabStyle.path = "#F0F0F0";
        // Three selector states are added and the tab bar's children are read up to index 2, so
        // the bar must have made at least three tabs.
        tabStyle.stateList = new java.util.ArrayList<>();
        for (int i = 0; i < 3; i++) {
            SelectorStyle state = new SelectorStyle(resolver);
            state.normalColor = "#FFFFFF";
            state.pressedColor = "#C3DAFE";
            tabStyle.stateList.add(state);
        }
        TabBar tabBar = new TabBar(activity);
        tabBar.setModel(tabStyle);
        tabBar.setListener(index -> System.out.println("tab selected: " + index));
        tabBar.getChildAt(2).performClick();
        // The same tab is clicked twice, so the output shows whether the listener fires again for
        // a tab already selected.
        tabBar.getChildAt(2).performClick();
        StringBuilder tabs = new StringBuilder("tab bar, height " + tabBar.getSize() + ":");
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            tabs.append(tabBar.getChildAt(i).isSelected() ? " [selected]" : " [ ]");
        }
        System.out.println(tabs);
    }

    /** As the engine: the overlay and the pull-to-refresh header it registered. */
    private void overlayAndRefreshHeader() throws Exception {
        OverlayLayout overlay = new OverlayLayout(activity);
        overlay.showProgress(0, "Please wait", "Signing in", false);
        // The progress view is the overlay's first child; its children 1 and 2 hold the title and
        // message given to `showProgress`.
        ProgressView progress = (ProgressView) overlay.getChildAt(0);
        System.out.println("progress: " + ((TextView) progress.getChildAt(1)).getText() + " / " + ((TextView) progress.getChildAt(2)).getText());
        overlay.dismissProgress();
        // Prints whether the progress view is still attached after `dismissProgress`.
        System.out.println("progress dismissed, on the overlay: " + (progress.getParent() != null));
        overlay.showWithCallback(() -> System.out.println("overlay shown, callback called"));
        // An empty identifier is set and read back to show what the overlay keeps for it.
        overlay.setIdentifier("");
        System.out.println("overlay identifier: " + overlay.getIdentifier());

        // The class must be registered under "default" before `loadHeader` looks it up by that
        // key.
        ModuleRegistry.getInstance().registerRefreshHeader("default", RefreshHeaderView.class);
        RefreshHeader header = RefreshHeaderView.loadHeader("default");
        ViewGroup layout = (ViewGroup) header.onCreateView(activity);
        // The title and time views are taken once, before any state change, so the same views show
        // each later update.
        TextView title = (TextView) ((ViewGroup) ((ViewGroup) layout.getChildAt(0)).getChildAt(0)).getChildAt(0);
        TextView time = (TextView) ((ViewGroup) ((ViewGroup) layout.getChildAt(0)).getChildAt(0)).getChildAt(1);
        header.onStateChange(1);
        System.out.println("header released over the threshold: " + title.getText());
        header.onRefresh();
        System.out.println("header refreshing: " + title.getText());
        header.onRelease();
        // The refresh info sets the colours, turns on the time line and gives the pull text, then
        // the header's texts and height are printed.
        header.onSetRefreshInfo(new RefreshInfo(new JSONObject("{\"textColor\":\"#333333\",\"bgColor\":\"#EEEEEE\","
                + "\"showTime\":true,\"pullText\":\"Pull to update\"}"), resolver));
        System.out.println("header with refresh info: " + title.getText() + " | " + time.getText()
                + ", height " + header.getViewHeight(activity) + " of screen");
    }
}
