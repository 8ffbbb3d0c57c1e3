/*
 * Tests `UzGoogleSignIn`, which, besides the button, has a `signIn` jsmethod that starts the
 * sign-in screen directly. The button's rect becomes its layout margins and size, and without a
 * client ID a click starts nothing. A scope set after sign-in that was not granted makes the next
 * token call answer err code 4. Callbacks stay open, so a context reused twice gets two replies.
 * `SignInHost` supplies the page and answers the screen for every test.
 */
package com.dorrobex.googlesignin;

import static com.dorrobex.googlesignin.SignInHost.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.RelativeLayout;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UzGoogleSignInTest {

    private final SignInHost host = new SignInHost();
    private final UzGoogleSignIn module = new UzGoogleSignIn(host.page);

    @Before
    public void signedOutWithClientId() throws Exception {
        // `clientID` is static and some tests set it to null, so it is reset before each test.
        EasDelegate.clientID = "client-1";
        // Signing out first makes each test start with no auth.
        call(module::jsmethod_signOut);
    }

    private boolean hasAuth() throws Exception {
        return call(module::jsmethod_hasAuth).ret(0).getBoolean("status");
    }

    /**
     * Calls `signIn`, then answers the screen it started as `id`, or cancels when `id` is null.
     */
    private void signIn(String id) throws Exception {
        call(module::jsmethod_signIn);
        host.answerSignIn(module, id);
    }

    @Test
    public void buttonSignInGivesDidSignIn() throws Exception {
        SignInHost.Replies replies = call(module::jsmethod_showSignInButton, "{\"rect\":{\"x\":10,\"y\":20,\"w\":200,\"h\":48}}");
        assertEquals("show", replies.ret(0).getString("eventType"));
        Button button = (Button) host.lastInserted();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) button.getLayoutParams();
        // The rect's x, y, w and h become the button's `leftMargin`, `topMargin`, `width` and
        // `height`: 10, 20, 200 and 48.
        assertEquals("10 20 200 48", lp.leftMargin + " " + lp.topMargin + " " + lp.width + " " + lp.height);
        assertEquals("登录", button.getText().toString());

        button.performClick();
        host.answerSignIn(module, "u1");

        // Reply 0 was "show", so the sign-in result is the second reply on the button's callback.
        JSONObject ret = replies.ret(1);
        assertEquals("didSignIn", ret.getString("eventType"));
        JSONObject user = ret.getJSONObject("userInfo");
        assertEquals("u1", user.getString("userID"));
        assertEquals("u1@example.com", user.getJSONObject("profile").getString("email"));
        assertTrue(user.getJSONObject("profile").getBoolean("hasImage"));
        JSONObject auth = user.getJSONObject("authentication");
        // `clientID` comes from `EasDelegate`, and the server auth code is given as
        // `refreshToken`.
        assertEquals("id-token-u1 client-1 auth-code-u1",
                auth.getString("idToken") + " " + auth.getString("clientID") + " " + auth.getString("refreshToken"));
        assertEquals("email", user.getJSONArray("accessibleScopes").getString(1));
        assertTrue(hasAuth());
    }

    @Test
    public void buttonStartsNothingWithoutClientId() throws Exception {
        // With no client ID, the click starts no activity and `started()` returns null.
        EasDelegate.clientID = null;
        call(module::jsmethod_showSignInButton);
        host.lastInserted().performClick();
        assertNull(host.started());
    }

    @Test
    public void cancelledSignInAnswersErr() throws Exception {
        SignInHost.Replies replies = call(module::jsmethod_signIn);
        host.answerSignIn(module, null);
        assertEquals("err", replies.ret(0).getString("eventType"));
        // A cancel answers err code 12501 and leaves the module without auth.
        assertEquals(12501, replies.err(0).getInt("code"));
        assertFalse(hasAuth());
    }

    @Test
    public void notSignedInAnswersErrWithTheResourceText() throws Exception {
        assertFalse(hasAuth());
        // All four calls answer with the same message here.
        SignInHost.assertNotSignedIn("用户未登录，请先登录", module::jsmethod_signInSilently, module::jsmethod_getScopes,
                module::jsmethod_getProfileImage, module::jsmethod_getTokens);
    }

    @Test
    public void signedInCallsAnswerFromTheAccount() throws Exception {
        signIn("u2");
        assertEquals("didSignIn", call(module::jsmethod_signInSilently).ret(0).getString("eventType"));
        assertEquals("https://example.com/u2.png", call(module::jsmethod_getProfileImage).ret(0).getString("imageUrl"));
        // "profile" is the first granted scope.
        assertEquals("profile", call(module::jsmethod_getScopes).ret(0).getJSONArray("scopes").getString(0));
        JSONObject auth = call(module::jsmethod_refreshTokens).ret(0).getJSONObject("authentication");
        assertEquals("id-token-u2", auth.getString("idToken"));
        assertEquals("auth-code-u2", auth.getString("refreshToken"));
    }

    @Test
    public void tokensNeedAClientId() throws Exception {
        EasDelegate.clientID = null;
        signIn("u3");
        JSONObject auth = call(module::jsmethod_getTokens).ret(0).getJSONObject("authentication");
        // Without a client ID, `idToken` reads as the string "null" and `refreshToken` is absent,
        // yet `signInSilently` still answers `didSignIn`.
        assertEquals("null", auth.getString("idToken"));
        assertFalse(auth.has("refreshToken"));
        assertEquals("didSignIn", call(module::jsmethod_signInSilently).ret(0).getString("eventType"));
    }

    @Test
    public void refreshTokensWaitsForAnExpiredToken() throws Exception {
        // An expiry of 1 ms after the epoch makes the token already expired, so `refreshTokens`
        // must wait for the refreshed one.
        host.idTokenExpiry = 1;
        signIn("u6");
        SignInHost.assertAnswersTheRefreshedToken("id-token-u6", module::jsmethod_refreshTokens);
    }

    @Test
    public void setScopesAsksAScopeNotGrantedOnTheNextTokenCall() throws Exception {
        signIn("u4");
        // Setting an ungranted scope after sign-in makes the next `getTokens` answer err with code
        // 4.
        call(module::jsmethod_setScopes, "{\"scopes\":[\"https://www.googleapis.com/auth/drive\"]}");
        SignInHost.Replies replies = call(module::jsmethod_getTokens);
        assertEquals("err", replies.ret(0).getString("eventType"));
        assertEquals(4, replies.err(0).getInt("code"));
    }

    @Test
    public void signOutAndDisconnectEndTheAuth() throws Exception {
        signIn("u5");
        call(module::jsmethod_signOut);
        assertFalse(hasAuth());
        // Signs in again so that `disconnect` is tested from a signed-in state too.
        signIn("u5");
        call(module::jsmethod_disconnect);
        assertFalse(hasAuth());
    }

    @Test
    public void everyCallbackIsKept() throws Exception {
        // The same context gets both replies because these replies leave the callback open.
        SignInHost.Replies replies = new SignInHost.Replies("{}");
        module.jsmethod_hasAuth(replies.context);
        module.jsmethod_hasAuth(replies.context);
        assertEquals(2, replies.size());
    }
}
