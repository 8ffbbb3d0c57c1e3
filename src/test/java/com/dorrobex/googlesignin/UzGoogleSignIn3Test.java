/*
 * Tests `UzGoogleSignIn3` against `SignInHost`'s page and sign-in screen, with every sign-in going
 * through the inserted button. `showSignInButton`'s callback answers "show" first and the sign-in
 * result second, so results are read at `ret(1)`. Every sign-in asks for the drive.appdata scope,
 * which appears second among the accessible scopes. The not-signed-in answers carry one message
 * for the token and scope calls and another for `getProfileImage`. Each one-off reply ends its
 * callback.
 */
package com.dorrobex.googlesignin;

import static com.dorrobex.googlesignin.SignInHost.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UzGoogleSignIn3Test {

    /**
     * Every sign-in asks for this scope, whether or not `setScopes` was called.
     */
    private static final String DRIVE_APPDATA = "https://www.googleapis.com/auth/drive.appdata";
    private final SignInHost host = new SignInHost();
    private final UzGoogleSignIn3 module = new UzGoogleSignIn3(host.page);

    @Before
    public void signedOutWithClientId() throws Exception {
        // `clientID` is static and some tests change it, so it is reset before each test.
        EasDelegate.clientID = "client-3";
        // Signing out first makes each test start with no auth.
        call(module::jsmethod_signOut);
    }

    private boolean hasAuth() throws Exception {
        // Reads `status` from `hasAuth`'s only reply.
        return call(module::jsmethod_hasAuth).ret(0).getBoolean("status");
    }

    /**
     * Shows the button, clicks it and answers the screen as `id`, or cancels when `id` is null. It
     * returns the button call's replies, which hold "show" then the sign-in result.
     */
    private SignInHost.Replies signInWithButton(String id) throws Exception {
        SignInHost.Replies replies = call(module::jsmethod_showSignInButton);
        host.lastInserted().performClick();
        host.answerSignIn(module, id);
        return replies;
    }

    @Test
    public void buttonSignInGivesDidSignInWithTheDriveScope() throws Exception {
        SignInHost.Replies replies = call(module::jsmethod_showSignInButton, "{\"rect\":{\"x\":0,\"y\":0,\"w\":160,\"h\":40}}");
        host.lastInserted().performClick();
        Intent asked = host.answerSignIn(module, "v1");

        // The intent the click started asks for the drive.appdata scope.
        assertTrue(asked.getStringArrayListExtra("scopes").contains(DRIVE_APPDATA));
        assertEquals("show", replies.ret(0).getString("eventType"));
        JSONObject user = replies.ret(1).getJSONObject("userInfo");
        assertEquals("didSignIn", replies.ret(1).getString("eventType"));
        assertEquals("id-token-v1", user.getJSONObject("authentication").getString("idToken"));
        assertEquals("Ann", user.getJSONObject("profile").getString("givenName"));
        assertEquals(DRIVE_APPDATA, user.getJSONArray("accessibleScopes").getString(1));
        assertTrue(hasAuth());
    }

    @Test
    public void cancelledSignInAnswersErr() throws Exception {
        SignInHost.Replies replies = signInWithButton(null);
        assertEquals("err", replies.ret(1).getString("eventType"));
        // A cancelled sign-in answers an err with code 12501 on the button's callback.
        assertEquals(12501, replies.err(1).getInt("code"));
    }

    @Test
    public void notSignedInAnswersErr() throws Exception {
        assertFalse(hasAuth());
        // The token and scope calls share one message, while `getProfileImage` answers with a
        // different one.
        SignInHost.assertNotSignedIn("用户未登陆过或者登陆已过期，请重新登陆", module::jsmethod_signInSilently,
                module::jsmethod_getScopes, module::jsmethod_getTokens, module::jsmethod_refreshTokens);
        SignInHost.assertNotSignedIn("用户未登录，请先登录", module::jsmethod_getProfileImage);
    }

    @Test
    public void tokensOnlyWithAClientId() throws Exception {
        // With an empty client ID, sign-in still succeeds but `getTokens` gives no `idToken`.
        EasDelegate.clientID = "";
        signInWithButton("v2");
        assertFalse(call(module::jsmethod_getTokens).ret(0).getJSONObject("authentication").has("idToken"));

        EasDelegate.clientID = "client-3";
        // Signing in again with a client ID makes `refreshTokens` give the ID token.
        signInWithButton("v2");
        assertEquals("id-token-v2", call(module::jsmethod_refreshTokens).ret(0).getJSONObject("authentication").getString("idToken"));
    }

    @Test
    public void setScopesIsAskedAtTheNextSignIn() throws Exception {
        call(module::jsmethod_setScopes, "{\"scopes\":[\"https://www.googleapis.com/auth/drive.file\"]}");
        signInWithButton("v3");
        JSONArray scopes = call(module::jsmethod_getScopes).ret(0).getJSONArray("scopes");
        // drive.appdata stays at index 1, and the scope set before sign-in is at index 3.
        assertEquals(DRIVE_APPDATA, scopes.getString(1));
        assertEquals("https://www.googleapis.com/auth/drive.file", scopes.getString(3));
        assertEquals("https://example.com/v3.png", call(module::jsmethod_getProfileImage).ret(0).getString("imageUrl"));
    }

    @Test
    public void aScopeNotGrantedIsNotSignedIn() throws Exception {
        signInWithButton("v5");
        // Setting a scope after sign-in that the account was not granted makes the scope and
        // profile calls answer as not signed in.
        call(module::jsmethod_setScopes, "{\"scopes\":[\"https://www.googleapis.com/auth/drive.file\"]}");
        SignInHost.assertNotSignedIn("用户未登陆过或者登陆已过期，请重新登陆", module::jsmethod_getScopes);
        SignInHost.assertNotSignedIn("用户未登录，请先登录", module::jsmethod_getProfileImage);
    }

    @Test
    public void refreshTokensWaitsForAnExpiredToken() throws Exception {
        // An expiry of 1 ms after the epoch makes every ID token the screen gives already expired.
        host.idTokenExpiry = 1;
        signInWithButton("v6");
        SignInHost.assertAnswersTheRefreshedToken("id-token-v6", module::jsmethod_refreshTokens);
    }

    @Test
    public void signOutAndDisconnectEndTheAuth() throws Exception {
        signInWithButton("v4");
        // While signed in, `signInSilently` answers `didSignIn`.
        assertEquals("didSignIn", call(module::jsmethod_signInSilently).ret(0).getString("eventType"));
        call(module::jsmethod_signOut);
        assertFalse(hasAuth());
        // Signs in again so that `disconnect` is tested from a signed-in state too.
        signInWithButton("v4");
        call(module::jsmethod_disconnect);
        assertFalse(hasAuth());
    }

    @Test
    public void oneOffRepliesEndTheCallback() throws Exception {
        // The same context is used twice, but only one reply arrives because the first reply ends
        // the callback.
        SignInHost.Replies replies = new SignInHost.Replies("{}");
        module.jsmethod_hasAuth(replies.context);
        module.jsmethod_hasAuth(replies.context);
        assertEquals(1, replies.size());
    }
}
