package com.dorrobex.googlesignin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** The hosts' side of the module tests: the engine's page and calls, and Google's sign-in screen. */
final class SignInHost {
    /**
     * The module's page lives on this activity; its shadow records the sign-in intents the modules
     * start.
     */
    final Activity activity = Robolectric.setupActivity(Activity.class);
    /**
     * Modules insert their buttons here.
     */
    final UZWebView page = new UZWebView(activity);
    /** When the ID tokens the sign-in screen gives expire, in milliseconds since the epoch; 0 for never. */
    long idTokenExpiry;

    /** Each reply on a call's callback: {ret, err}. */
    static final class Replies extends ArrayList<JSONObject[]> {
        final UZModuleContext context;

        Replies(String params) throws Exception {
            // Every reply on the context, now or later, is added in order; err is null on success.
            context = new UZModuleContext(new JSONObject(params), (ret, err) -> add(new JSONObject[] {ret, err}));
        }

        JSONObject ret(int i) {
            return get(i)[0];
        }

        JSONObject err(int i) {
            return get(i)[1];
        }
    }

    /**
     * Replies that come after the call, such as a sign-in after a button click, keep being added
     * to the returned list.
     */
    static Replies call(Consumer<UZModuleContext> jsmethod, String params) throws Exception {
        Replies replies = new Replies(params);
        jsmethod.accept(replies.context);
        return replies;
    }

    static Replies call(Consumer<UZModuleContext> jsmethod) throws Exception {
        return call(jsmethod, "{}");
    }

    /** Each jsmethod answers once, with the "not signed in" err: code -1 and the message. */
    @SafeVarargs
    static void assertNotSignedIn(String msg, Consumer<UZModuleContext>... jsmethods) throws Exception {
        for (Consumer<UZModuleContext> jsmethod : jsmethods) {
            // A fresh callback per jsmethod, so each is checked for exactly one reply.
            Replies replies = call(jsmethod);
            assertEquals(1, replies.size());
            assertEquals(-1, replies.err(0).getInt("code"));
            assertEquals(msg, replies.err(0).getString("msg"));
        }
    }

    /** With the ID token expired, the jsmethod waits for the refreshed one and answers once with it. */
    static void assertAnswersTheRefreshedToken(String idToken, Consumer<UZModuleContext> jsmethod) throws Exception {
        // Exactly one reply: nothing may be answered before the refreshed token.
        Replies replies = call(jsmethod);
        assertEquals(1, replies.size());
        assertEquals(idToken, replies.ret(0).getJSONObject("authentication").getString("idToken"));
    }

    View lastInserted() {
        // The view the module inserted last.
        return page.getChildAt(page.getChildCount() - 1);
    }

    /** The intent the module started last, or null. */
    ShadowActivity.IntentForResult started() {
        // Takes the intent off the queue, so a second call returns the next one or null.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** The sign-in screen answers the started intent as user id, or as a cancel when id is null. */
    Intent answerSignIn(UZModule module, String id) {
        ShadowActivity.IntentForResult started = started();
        // A copy of the request, so extras such as the scopes stay on the answer.
        Intent answer = new Intent(started.intent);
        if (id != null) {
            answer.putExtra("id", id).putExtra("email", id + "@example.com").putExtra("displayName", "Ann Lee")
                    .putExtra("givenName", "Ann").putExtra("familyName", "Lee")
                    .putExtra("photoUrl", "https://example.com/" + id + ".png")
                    .putExtra("idToken", "id-token-" + id).putExtra("serverAuthCode", "auth-code-" + id)
                    .putExtra("idTokenExpiry", idTokenExpiry);
        }
        // On a cancel the answer is the bare copy, with no account extras.
        module.onActivityResult(started.requestCode, id == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
        // Returned so a test can check what the sign-in screen was asked for, such as the scopes.
        return started.intent;
    }
}
