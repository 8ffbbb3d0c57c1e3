/*
 * Exposes Google Sign-In to a UZ web view as script-callable methods: show a sign-in button, check
 * or silently restore a session, read the photo URL, scopes and ID token, change scopes, sign out
 * and revoke access. One shared options builder and one shared client builder are kept for the
 * module's life. Each method rebuilds the options and a new client from them and connects it
 * before use, so scopes or ID-token requests added by one call stay in effect for every later
 * call. Interactive sign-in leaves through startActivityForResult and comes back through
 * onActivityResult. Replies are JSON objects sent through Utill.UzResponse or the module context.
 */
package com.dorrobex.googlesignin;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance serves one web view; every field below is shared by all of its script calls.
 */
public class UzGoogleSignIn3 extends UZModule {
    /**
     * Request code for the interactive sign-in activity; onActivityResult handles only results
     * carrying this code.
     */
    public static final int RC_SIGN_IN = 9001;
    Utill utill;
    /**
     * Context of the last showSignInButton call; it receives the "show" event and later the result
     * of the button's sign-in.
     */
    private UZModuleContext signInModuleContext;
    private GoogleApiClient mGoogleApiClient;
    private GoogleSignInOptions mGoogleSignInOptions;
    /**
     * Accumulating builder: scopes and ID-token requests added to it are never removed, so each
     * later build() includes them.
     */
    private GoogleSignInOptions.Builder mGoogleSignInOptionsBuilder;
    /**
     * Reused by every method; each build() here produces a fresh client that is connected right
     * after.
     */
    private GoogleApiClient.Builder mGoogleApiClientBuilder;
    private UZModuleContext mUzModuleContext;

    /**
     * Starts from the default sign-in with email and the drive.appdata scope; no client is built
     * or connected until a script method runs.
     */
    public UzGoogleSignIn3(UZWebView webView) {
        super(webView);
        utill = new Utill(this);
        mGoogleSignInOptionsBuilder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(new Scope("https://www.googleapis.com/auth/drive.appdata")).requestEmail();
        mGoogleSignInOptions = mGoogleSignInOptionsBuilder.build();
        mGoogleApiClientBuilder = new GoogleApiClient.Builder(mContext);
    }
    public void jsmethod_showAlert(UZModuleContext moduleContext) {
        mUzModuleContext = moduleContext;
    }

    /**
     * 展示登陆按钮
     *
     * @param moduleContext
     */

    public void jsmethod_showSignInButton(UZModuleContext moduleContext) {
        // 提供按钮
        signInModuleContext = moduleContext;
        // Only a non-null, non-empty client ID adds the ID-token and server-auth-code requests,
        // and once added they stay in the builder for all later builds.
        if (EasDelegate.clientID != null && !EasDelegate.clientID.equals("")) {
            mGoogleSignInOptionsBuilder.requestIdToken(EasDelegate.clientID)
                    .requestServerAuthCode(EasDelegate.clientID);
        }
        mGoogleSignInOptions = mGoogleSignInOptionsBuilder.build();
        // A new client is built and connected on every call to this method, even when one already
        // exists.
        mGoogleApiClient = mGoogleApiClientBuilder
                .addApi(Auth.GOOGLE_SIGN_IN_API, mGoogleSignInOptions).build();
        mGoogleApiClient.connect();
        Button signInButton = new Button(mContext);
        signInButton.setText("登录");
        signInButton.setBackgroundResource(
                UZResourcesIDFinder.getResDrawableID("mo_google_signin_btn"));
        // The click starts the interactive flow; its outcome comes back through onActivityResult
        // and is delivered to signInModuleContext.
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                startActivityForResult(signInIntent, RC_SIGN_IN);
            }
        });
        // The button is inserted first and the "show" event sent after, so the script's first
        // reply on this context is "show", later followed by "didSignIn" or "err".
        utill.insertView(signInButton, moduleContext);
        addSignInBtnRet();
    }

    /**
     * 获取用户的登录头像
     *
     * @param moduleContext
     */

    public void jsmethod_getProfileImage(UZModuleContext moduleContext) {
        // Builds and connects a client from the current builder state before the silent check, as
        // every silent method here does.
        mGoogleSignInOptions = mGoogleSignInOptionsBuilder.build();
        mGoogleApiClient = mGoogleApiClientBuilder
                .addApi(Auth.GOOGLE_SIGN_IN_API, mGoogleSignInOptions).build();
        mGoogleApiClient.connect();
        // silentSignIn returns at once. isDone is true only when a result is already available
        // without network work. Every silent path here but refreshTokens treats "not done" as not
        // signed in and does not wait; a finished result that failed is not signed in either.
        OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi
                .silentSignIn(mGoogleApiClient);
        if (opr.isDone() && opr.get().isSuccess()) {
            GoogleSignInResult result = opr.get();
            try {
                JSONObject successObj = new JSONObject();
                // getPhotoUrl may be null; org.json then removes the key rather than storing null,
                // so an account without a photo gets a success reply with no imageUrl.
                successObj.put("imageUrl", result.getSignInAccount().getPhotoUrl());
                utill.UzResponse(moduleContext, successObj, null, true, true);
            } catch (Exception e) {
            }
        } else {
            oprErr(moduleContext);
        }
    }

    /**
     * Shared "not signed in" reply: eventType "err" with code -1 and a message taken from the
     * mo_common_unsignin_toast string resource.
     */
    private void oprErr(UZModuleContext moduleContext) {
        try {
            JSONObject ret = new JSONObject();
            ret.put("eventType", "err");
            JSONObject errJsonObject = new JSONObject();
            errJsonObject.put("code", -1);
            // If the resource lookup throws, the catch ends the call and the script gets no reply.
            errJsonObject.put("msg", mContext.getResources()
                    .getString(UZResourcesIDFinder.getResStringID("mo_common_unsignin_toast")));
            utill.UzResponse(moduleContext, ret, errJsonObject, false, true);
        } catch (Exception e) {
        }
    }

    /**
     * 是否已经授权登录
     *
     * @param moduleContext
     */

    public void jsmethod_hasAuth(UZModuleContext moduleContext) {
        mGoogleSignInOptions = mGoogleSignInOptionsBuilder.build();
        mGoogleApiClient = mGoogleApiClientBuilder
                .addApi(Auth.GOOGLE_SIGN_IN_API, mGoogleSignInOptions).build();
        mGoogleApiClient.connect();
        OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi
                .silentSignIn(mGoogleApiClient);
        if (opr.isDone()) {
            GoogleSignInResult result = opr.get();
            if (result.isSuccess()) {
                try {
                    JSONObject successObj = new JSONObject();
                    successObj.put("status", true);
                    // Calls the module context directly rather than Utill.UzResponse, unlike the
                    // other query methods.
                    moduleContext.success(successObj, true);
                } catch (Exception e) {
                }
            } else {
                try {
                    JSONObject successObj = new JSONObject();
                    successObj.put("status", false);
                    moduleContext.success(successObj, true);
                } catch (Exception e) {
                }
            }
        } else {
            try {
                JSONObject successObj = new JSONObject();
                successObj.put("status", false);
                moduleContext.success(successObj, true);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 静默登陆
     *
     * @param moduleContext
     */

    public void jsmethod_signInSilently(UZModuleContext moduleContext) {
        mGoogleSignInOptions = mGoogleSignInOptionsBuilder.build();
        mGoogleApiClient = mGoogleApiClientBuilder
                .addApi(Auth.GOOGLE_SIGN_IN_API, mGoogleSignInOptions).build();
        mGoogleApiClient.connect();
        OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi
                .silentSignIn(mGoogleApiClient);
        if (opr.isDone()) {
            GoogleSignInResult result = opr.get();
            // A finished result is passed to handleSignInResult, so the script gets the same
            // "didSignIn" or status-code "err" payload as the button flow.
            handleSignInResult(result, moduleContext);
        } else {
            // A result that is still pending is not waited for; the reply is a fixed -1 error
            // instead.
            try {
                JSONObject ret = new JSONObject();
                ret.put("eventType", "err");
                JSONObject errJsonObject = new JSONObject();
                errJsonObject.put("code", -1);
                errJsonObject.put("msg", "用户未登陆过或者登陆已过期，请重新登陆");
                utill.UzResponse(moduleContext, ret, errJsonObject, false, true);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 获取已经申请过的权限
     *
     * @param moduleContext
     */

    public void jsmethod_getScopes(UZModuleContext moduleContext) {
        mGoogleSignInOptions = mGoogleSignInOptionsBuilder.build();
        mGoogleApiClient = mGoogleApiClientBuilder
                .addApi(Auth.GOOGLE_SIGN_IN_API, mGoogleSignInOptions).build();
        mGoogleApiClient.connect();
        OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi
                .silentSignIn(mGoogleApiClient);
        if (opr.isDone() && opr.get().isSuccess()) {
            GoogleSignInResult result = opr.get();
            try {
                JSONObject successObj = new JSONObject();
                // Granted scopes are converted by Utill.scopesToJSONArray; a silent attempt that
                // is not finished or that failed gives the -1 error below.
                successObj.put("scopes", utill.scopesToJSONArray(result.getSignInAccount().getGrantedScopes()));
                utill.UzResponse(moduleContext, successObj, null, true, true);
            } catch (Exception e) {
            }
        } else {
            try {
                JSONObject ret = new JSONObject();
                ret.put("eventType", "err");
                JSONObject errJsonObject = new JSONObject();
                errJsonObject.put("code", -1);
                errJsonObject.put("msg", "用户未登陆过或者登陆已过期，请重新登陆");
                utill.UzResponse(moduleContext, ret, errJsonObject, false, true);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 设置scopes权限
     *
     * @param moduleContext
     */

    public void jsmethod_setScopes(UZModuleContext moduleContext) {
        // optJSONArray yields null when "scopes" is missing or not an array; length() then throws,
        // the catch skips all scopes, and the build below still runs.
        JSONArray jsonArray = moduleContext.optJSONArray("scopes");
        try {
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // An element that is not a String throws here and ends the loop; scopes added
                    // from earlier elements stay in the builder.
                    String scope = (String) jsonArray.get(i);
                    mGoogleSignInOptionsBuilder.requestScopes(new Scope(scope));
                }
            }
        } catch (Exception e) {
        }
        mGoogleSignInOptions = mGoogleSignInOptionsBuilder.build();
        mGoogleApiClient = mGoogleApiClientBuilder
                .addApi(Auth.GOOGLE_SIGN_IN_API, mGoogleSignInOptions).build();
        mGoogleApiClient.connect();
    }

    /**
     * 退出登陆
     *
     * @param moduleContext
     */

    public void jsmethod_signOut(UZModuleContext moduleContext) {
        mGoogleSignInOptions = mGoogleSignInOptionsBuilder.build();
        mGoogleApiClient = mGoogleApiClientBuilder
                .addApi(Auth.GOOGLE_SIGN_IN_API, mGoogleSignInOptions).build();
        mGoogleApiClient.connect();
        // Signing out sends no reply and does not wait for the result.
        Auth.GoogleSignInApi.signOut(mGoogleApiClient);
    }

    /**
     * 取消授权
     *
     * @param moduleContext
     */

    public void jsmethod_disconnect(UZModuleContext moduleContext) {
        // Re-adds drive.appdata before building, so the revoked client always includes that scope
        // whatever earlier calls changed.
        mGoogleSignInOptionsBuilder.requestScopes(new Scope("https://www.googleapis.com/auth/drive.appdata"));
        mGoogleSignInOptions = mGoogleSignInOptionsBuilder.build();
        mGoogleApiClient = mGoogleApiClientBuilder
                .addApi(Auth.GOOGLE_SIGN_IN_API, mGoogleSignInOptions).build();
        mGoogleApiClient.connect();
        // The revoke callback ignores the status, so the script gets no reply.
        Auth.GoogleSignInApi.revokeAccess(mGoogleApiClient)
                .setResultCallback(new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                    }
                });
    }

    /**
     * 通过静默登陆获取用户的idToken
     *
     * @param moduleContext
     */

    public void jsmethod_getTokens(UZModuleContext moduleContext) {
        // Same condition as in showSignInButton: only a non-empty client ID makes the account
        // carry an ID token.
        if (EasDelegate.clientID != null && !EasDelegate.clientID.equals("")) {
            mGoogleSignInOptionsBuilder.requestIdToken(EasDelegate.clientID)
                    .requestServerAuthCode(EasDelegate.clientID);
        }
        mGoogleSignInOptionsBuilder.requestScopes(new Scope("https://www.googleapis.com/auth/drive.appdata"));
        mGoogleSignInOptions = mGoogleSignInOptionsBuilder.build();
        mGoogleApiClient = mGoogleApiClientBuilder
                .addApi(Auth.GOOGLE_SIGN_IN_API, mGoogleSignInOptions).build();
        mGoogleApiClient.connect();
        OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi
                .silentSignIn(mGoogleApiClient);
        if (opr.isDone()) {
            GoogleSignInResult result = opr.get();
            if (result.isSuccess()) {
                try {
                    JSONObject successObj = new JSONObject();
                    successObj.put("status", true);
                    JSONObject authenticationObj = new JSONObject();
                    // Without a client ID, getIdToken is null and org.json drops the key, giving
                    // status true with an empty authentication object.
                    authenticationObj.put("idToken", result.getSignInAccount().getIdToken());
                    successObj.put("authentication", authenticationObj);
                    utill.UzResponse(moduleContext, successObj, null, true, true);
                } catch (Exception e) {
                }
            } else {
                // A finished but failed attempt and a pending one both answer status false with
                // code -1; unlike refreshTokens, a pending result is not waited for.
                try {
                    JSONObject ret = new JSONObject();
                    ret.put("status", false);
                    JSONObject errJsonObject = new JSONObject();
                    errJsonObject.put("code", -1);
                    errJsonObject.put("msg", "用户未登陆过或者登陆已过期，请重新登陆");
                    utill.UzResponse(moduleContext, ret, errJsonObject, false, true);
                } catch (Exception e) {
                }
            }
        } else {
            try {
                JSONObject ret = new JSONObject();
                ret.put("status", false);
                JSONObject errJsonObject = new JSONObject();
                errJsonObject.put("code", -1);
                errJsonObject.put("msg", "用户未登陆过或者登陆已过期，请重新登陆");
                utill.UzResponse(moduleContext, ret, errJsonObject, false, true);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 通过静默登陆重新获取用户的idToken
     *
     * @param moduleContext
     */

    public void jsmethod_refreshTokens(UZModuleContext moduleContext) {
        mGoogleSignInOptions = mGoogleSignInOptionsBuilder.build();
        mGoogleApiClient = mGoogleApiClientBuilder.
                addApi(Auth.GOOGLE_SIGN_IN_API, mGoogleSignInOptions).build();
        mGoogleApiClient.connect();
        OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi
                .silentSignIn(mGoogleApiClient);
        if (opr.isDone()) {
            GoogleSignInResult result = opr.get();
            if (result.isSuccess()) {
                try {
                    JSONObject successObj = new JSONObject();
                    successObj.put("status", true);
                    JSONObject authenticationObj = new JSONObject();
                    authenticationObj.put("idToken", result.getSignInAccount().getIdToken());
                    successObj.put("authentication", authenticationObj);
                    utill.UzResponse(moduleContext, successObj, null, true, true);
                } catch (Exception e) {
                }
            } else {
                try {
                    JSONObject ret = new JSONObject();
                    ret.put("status", false);
                    JSONObject errJsonObject = new JSONObject();
                    errJsonObject.put("code", -1);
                    errJsonObject.put("msg", "用户未登陆过或者登陆已过期，请重新登陆");
                    utill.UzResponse(moduleContext, ret, errJsonObject, false, true);
                } catch (Exception e) {
                }
            }
        } else {
            // An expired token is refreshed first: the reply waits for the refreshed result.
            opr.setResultCallback(new ResultCallback<GoogleSignInResult>() {
                @Override
                public void onResult(GoogleSignInResult result) {
                    try {
                        JSONObject ret = new JSONObject();
                        // Status and authentication follow the result: a success gives status true
                        // plus the idToken, a failure status false with no authentication key.
                        ret.put("status", result.isSuccess());
                        if (result.isSuccess()) {
                            ret.put("authentication", new JSONObject()
                                    .put("idToken", result.getSignInAccount().getIdToken()));
                        }
                        JSONObject errJsonObject = new JSONObject();
                        errJsonObject.put("code", -1);
                        errJsonObject.put("msg", "用户未登陆过或者登陆已过期，请重新登陆");
                        utill.UzResponse(moduleContext, ret, errJsonObject, result.isSuccess(), true);
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with other request codes go only to the superclass; this module handles
        // RC_SIGN_IN alone.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // The reply goes to the context saved by showSignInButton, the only method here that
            // starts the activity with this code.
            handleSignInResult(result, signInModuleContext);
        }
    }

    /**
     * Common end of interactive and silent sign-in: success goes to loginSuccessRet, anything else
     * to loginErrRet.
     */
    private void handleSignInResult(GoogleSignInResult result, UZModuleContext moduleContext) {
        Log.d("UzGoogleSignIn3", "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            loginSuccessRet(result, moduleContext);
        } else {
            loginErrRet(result, moduleContext);
        }
    }

    /**
     * Builds the "didSignIn" event: userInfo holds userID, profile, authentication and
     * accessibleScopes.
     */
    private void loginSuccessRet(GoogleSignInResult result, UZModuleContext moduleContext) {
        GoogleSignInAccount acct = result.getSignInAccount();
        try {
            JSONObject successObj = new JSONObject();
            successObj.put("eventType", "didSignIn");
            JSONObject userInfoObj = new JSONObject();
            // Concatenating with "" turns each null field into the text "null"; for example,
            // without a client ID the idToken is sent as "null" rather than left out.
            userInfoObj.put("userID", "" + acct.getId());
            JSONObject authenticationObj = new JSONObject();
            authenticationObj.put("idToken", "" + acct.getIdToken());
            authenticationObj.put("clientID", "" + EasDelegate.clientID);
            // The "refreshToken" key carries the server auth code, which the account has only when
            // a client ID was set before the sign-in.
            authenticationObj.put("refreshToken", "" + acct.getServerAuthCode());
            JSONObject profileObj = new JSONObject();
            profileObj.put("name", "" + acct.getDisplayName());
            profileObj.put("givenName", "" + acct.getGivenName());
            profileObj.put("familyName", "" + acct.getFamilyName());
            profileObj.put("email", "" + acct.getEmail());
            // The result of hasAddress is passed through unchanged for the photo URL.
            profileObj.put("hasImage", utill.hasAddress(acct.getPhotoUrl()));
            userInfoObj.put("profile", profileObj);
            userInfoObj.put("authentication", authenticationObj);
            // The granted scopes go as an array of their URIs.
            userInfoObj.put("accessibleScopes", utill.scopesToJSONArray(acct.getGrantedScopes()));
            successObj.put("userInfo", userInfoObj);
            // The last flag is false here, as for "show", since this context also received the
            // "show" event earlier.
            utill.UzResponse(moduleContext, successObj, null, true, false);
        } catch (Exception e) {
        }
    }

    /**
     * Reports that the button was added; it always writes to signInModuleContext, which
     * showSignInButton sets before calling it.
     */
    private void addSignInBtnRet() {
        try {
            JSONObject successObj = new JSONObject();
            successObj.put("eventType", "show");
            utill.UzResponse(signInModuleContext, successObj, null, true, false);
        } catch (Exception e) {
        }
    }

    /**
     * Sends eventType "err" with the sign-in status code and message; when getStatusMessage is
     * null, org.json drops "msg" and only "code" remains.
     */
    private void loginErrRet(GoogleSignInResult result, UZModuleContext moduleContext) {
        try {
            JSONObject ret = new JSONObject();
            ret.put("eventType", "err");
            JSONObject errObj = new JSONObject();
            errObj.put("code", result.getStatus().getStatusCode());
            errObj.put("msg", result.getStatus().getStatusMessage());
            utill.UzResponse(moduleContext, ret, errObj, false, false);
        } catch (Exception e) {
        }
    }
}
