/*
 * Exposes Google sign-in to script code in a web view: each jsmethod_ method takes a module
 * context, rebuilds or reuses a GoogleApiClient, and answers through that context. Interactive
 * sign-in, from the inserted button or from signIn, starts the account picker activity.
 * onActivityResult then routes the returned intent through handleSignInResult to whichever context
 * last started it. Silent checks call silentSignIn and answer at once from a finished result,
 * treating an unfinished one as not signed in; refreshTokens is the exception and waits instead.
 * The private helpers at the end shape the JSON replies: success replies carry account data, and
 * error replies carry eventType err with a code and message.
 */
package com.dorrobex.googlesignin;

import android.content.Intent;
import android.text.TextUtils;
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
 * Every method that rebuilds the client replaces mGoogleApiClient, so signOut, disconnect and
 * getTokens act on whichever client was built last, with that build's options.
 */
public class UzGoogleSignIn extends UZModule {
    /**
     * Request code for the sign-in activity; onActivityResult reacts only to results carrying it.
     */
    public static final int RC_SIGN_IN = 9001;
    public static final boolean DDEBUG = true;
    /**
     * Helper bound to this module, used here to insert the button, turn scope sets into arrays and
     * send every reply.
     */
    Utill utill = new Utill(this);
    /**
     * Set in the constructor and replaced by each rebuild below, so the null checks in the
     * jsmethod_ methods pass once construction has finished.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * One builder kept for the module's life; each rebuild adds the sign-in API with fresh options
     * to it and builds a new client from it.
     */
    private GoogleApiClient.Builder mGoogleApiClientBuilder;
    private UZModuleContext mUzModuleContext;
    /**
     * Receives both the show event and the interactive sign-in result; a later showSignInButton or
     * signIn call takes it over, so only the latest caller hears from onActivityResult.
     */
    private UZModuleContext signInModuleContext;
    private String serverAuthCode;
    /**
     * Builds and connects a client with default options plus email, so the silent-sign-in methods
     * have a client before any of them rebuilds it.
     */
    public UzGoogleSignIn(UZWebView webView) {
        super(webView);
        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        GoogleSignInOptions gso = builder.requestEmail().build();
        mGoogleApiClientBuilder = new GoogleApiClient.Builder(mContext);
        mGoogleApiClient = mGoogleApiClientBuilder.addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
        mGoogleApiClient.connect();
    }

    public void jsmethod_showAlert(UZModuleContext moduleContext) {
        mUzModuleContext = moduleContext;
    }

    public void jsmethod_showSignInButton(UZModuleContext moduleContext) {
        signInModuleContext = moduleContext;
        Button signInButton = new Button(mContext);
        signInButton.setText("登录");
        signInButton.setBackgroundResource(UZResourcesIDFinder.getResDrawableID("mo_google_signin_btn"));
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
                // With an empty client ID the click does nothing, because the ID token and server
                // auth code requests both need that ID.
                if (!TextUtils.isEmpty(EasDelegate.clientID)) {
                    GoogleSignInOptions gso = builder.requestIdToken(EasDelegate.clientID)
                            .requestServerAuthCode(EasDelegate.clientID, true)
                            .requestEmail()
                            .build();
                    // The shared client is replaced before the intent is made, so the intent
                    // carries these options rather than the constructor's.
                    mGoogleApiClient = mGoogleApiClientBuilder.addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
                    mGoogleApiClient.connect();
                    Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                    // The picker's result returns to onActivityResult under RC_SIGN_IN, not to
                    // this listener.
                    startActivityForResult(signInIntent, RC_SIGN_IN);
                }
            }
        });

        utill.insertView(signInButton, moduleContext);
        // The show event goes to the same context right after insertion, before any click, so one
        // context later gets both show and didSignIn or err.
        addSignInBtnRet();
    }

    /**
     * Starts the account picker at once, without a button; the chosen account reaches this context
     * later through onActivityResult.
     */
    public void jsmethod_signIn(UZModuleContext moduleContext) {
        signInModuleContext = moduleContext;
        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        // Unlike the button path, this runs even when the client ID is empty; the ID token and
        // server auth code are then not asked, since the options builder refuses an empty ID.
        if (!TextUtils.isEmpty(EasDelegate.clientID)) {
            builder.requestIdToken(EasDelegate.clientID)
                    .requestServerAuthCode(EasDelegate.clientID, true);
        }
        GoogleSignInOptions gso = builder.requestEmail()
                .build();
        mGoogleApiClient = mGoogleApiClientBuilder.addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
        mGoogleApiClient.connect();
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Answers only from a silent sign-in that finished at once; an unfinished one is reported as
     * not signed in with code -1 instead of being waited for.
     */
    public void jsmethod_getProfileImage(UZModuleContext moduleContext) {
        if (mGoogleApiClient != null) {
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .build();
            mGoogleApiClient = mGoogleApiClientBuilder.addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
            mGoogleApiClient.connect();
            OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);
            // A finished result that failed has no account, and is answered as not signed in.
            if (opr.isDone() && opr.get().isSuccess()) {
                GoogleSignInResult result = opr.get();
                try {
                    // An exception while building the JSON is swallowed here, as in every catch
                    // below, so the caller then gets no reply at all.
                    JSONObject successObj = new JSONObject();
                    // A null photo URL leaves imageUrl out, since put with a null value removes
                    // the name.
                    successObj.put("imageUrl", result.getSignInAccount().getPhotoUrl());
                    utill.UzResponse(moduleContext, successObj, null, true, false);
                } catch (Exception e) {
                }
            } else {
                unloginErrRet(moduleContext);
            }
        }
    }

    /**
     * Replies with a status flag whenever the client exists: true only for a finished, successful
     * silent sign-in, false for a failed or still pending one. It answers through the context
     * directly rather than through utill.
     */
    public void jsmethod_hasAuth(UZModuleContext moduleContext) {
        if (mGoogleApiClient != null) {
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .build();
            mGoogleApiClient = mGoogleApiClientBuilder.addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
            mGoogleApiClient.connect();
            OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);
            if (opr.isDone()) {
                GoogleSignInResult result = opr.get();
                if (result.isSuccess()) {
                    try {
                        JSONObject successObj = new JSONObject();
                        successObj.put("status", true);
                        moduleContext.success(successObj, false);
                    } catch (Exception e) {
                    }
                } else {
                    try {
                        JSONObject successObj = new JSONObject();
                        successObj.put("status", false);
                        moduleContext.success(successObj, false);
                    } catch (Exception e) {
                    }
                }
            } else {
                try {
                    JSONObject successObj = new JSONObject();
                    successObj.put("status", false);
                    moduleContext.success(successObj, false);
                } catch (Exception e) {
                }
            }
        }
    }


    /**
     * A finished result goes through handleSignInResult, so success yields the same didSignIn
     * payload as interactive sign-in and failure yields the status code; a pending one gets code
     * -1. No server auth code is asked here, so refreshToken in that payload reads as the text
     * null.
     */
    public void jsmethod_signInSilently(UZModuleContext moduleContext) {
        if (mGoogleApiClient != null) {
            GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail();
            // The ID token is asked only with a client ID; the options builder refuses an empty one.
            if (!TextUtils.isEmpty(EasDelegate.clientID)) {
                builder.requestIdToken(EasDelegate.clientID);
            }
            GoogleSignInOptions gso = builder.build();
            mGoogleApiClient = mGoogleApiClientBuilder.addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
            mGoogleApiClient.connect();
            OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);
            if (opr.isDone()) {
                GoogleSignInResult result = opr.get();
                handleSignInResult(result, moduleContext);
            } else {
                unloginErrRet(moduleContext);
            }
        }
    }

    /**
     * The granted scopes come from the silently signed-in account; a pending or failed result gets
     * the not-signed-in error.
     */
    public void jsmethod_getScopes(UZModuleContext moduleContext) {
        if (mGoogleApiClient != null) {
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .build();
            mGoogleApiClient = mGoogleApiClientBuilder.addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
            mGoogleApiClient.connect();
            OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);
            if (opr.isDone() && opr.get().isSuccess()) {
                GoogleSignInResult result = opr.get();
                try {
                    JSONObject successObj = new JSONObject();
                    successObj.put("scopes", utill.scopesToJSONArray(result.getSignInAccount().getGrantedScopes()));
                    utill.UzResponse(moduleContext, successObj, null, true, false);
                } catch (Exception e) {
                }
            } else {
                unloginErrRet(moduleContext);
            }
        }
    }

    public void jsmethod_setScopes(UZModuleContext moduleContext) {
        if (mGoogleApiClient != null) {
            // optJSONArray gives null when scopes is missing or not an array; length() then throws
            // inside the try, and the options are built with defaults only.
            JSONArray jsonArray = moduleContext.optJSONArray("scopes");
            GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
            try {
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // A non-string entry fails this cast and ends the loop; scopes requested
                        // before it stay on the builder, later ones are dropped.
                        String scope = (String) jsonArray.get(i);
                        builder.requestScopes(new Scope(scope));
                    }
                }
            } catch (Exception e) {
            }
            GoogleSignInOptions gso = builder.requestEmail().build();
            // No reply is sent; the requested scopes stay on the client only until another method
            // rebuilds it with its own options.
            mGoogleApiClient = mGoogleApiClientBuilder.addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
            mGoogleApiClient.connect();
        }
    }

    public void jsmethod_signOut(UZModuleContext moduleContext) {
        if (mGoogleApiClient != null) {
            // The returned pending result is not observed and the context gets no reply.
            Auth.GoogleSignInApi.signOut(mGoogleApiClient);
        }
    }

    public void jsmethod_disconnect(UZModuleContext moduleContext) {
        if (mGoogleApiClient != null) {
            // The revoke outcome is received but ignored, and no reply is sent to the context.
            Auth.GoogleSignInApi.revokeAccess(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(Status status) {
                }
            });
        }
    }

    /**
     * Unlike the other silent calls, this uses the current client as is, so the token fields
     * depend on the options of the last build; for example, an ID token exists only if that build
     * asked for one.
     */
    public void jsmethod_getTokens(UZModuleContext moduleContext) {
        if (mGoogleApiClient != null) {
            // A finished but failed result is reported with its own status code, while an
            // unfinished one gets the fixed code -1.
            OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);
            if (opr.isDone()) {
                GoogleSignInResult result = opr.get();
                if (result.isSuccess()) {
                    authenticationRet(result, moduleContext);
                } else {
                    loginErrRet(result, moduleContext);
                }
            } else {
                unloginErrRet(moduleContext);
            }
        }
    }

    public void jsmethod_refreshTokens(UZModuleContext moduleContext) {
        if (mGoogleApiClient != null) {
            // Like getTokens, a silent sign-in that returns the account's tokens; an expired token
            // is refreshed first, and the reply waits for it.
            OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);
            if (opr.isDone()) {
                GoogleSignInResult result = opr.get();
                if (result.isSuccess()) {
                    authenticationRet(result, moduleContext);
                } else {
                    loginErrRet(result, moduleContext);
                }

            } else {
                // The callback keeps the caller's context, so the reply arrives on that context
                // once the pending sign-in completes.
                opr.setResultCallback(new ResultCallback<GoogleSignInResult>() {
                    @Override
                    public void onResult(GoogleSignInResult result) {
                        if (result.isSuccess()) {
                            authenticationRet(result, moduleContext);
                        } else {
                            loginErrRet(result, moduleContext);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass sees every result first; only RC_SIGN_IN results are handled here.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // The activity result carries no context, so the reply goes to the one stored by the
            // last showSignInButton or signIn call.
            handleSignInResult(result, signInModuleContext);
        }
    }

    private void handleSignInResult(GoogleSignInResult result, UZModuleContext moduleContext) {
        // Logs only the success flag, never the account data.
        Log.d("UzGoogleSignIn", "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            loginSuccessRet(result, moduleContext);
        } else {
            loginErrRet(result, moduleContext);
        }
    }

    private void loginSuccessRet(GoogleSignInResult result, UZModuleContext moduleContext) {
        GoogleSignInAccount acct = result.getSignInAccount();
        try {
            JSONObject successObj = new JSONObject();
            successObj.put("eventType", "didSignIn");
            JSONObject userInfoObj = new JSONObject();
            // Prefixing with "" turns a null into the text null, so every field is present; for
            // example, without a client ID no ID token is asked and idToken reads null.
            userInfoObj.put("userID", "" + acct.getId());
            JSONObject authenticationObj = new JSONObject();
            authenticationObj.put("idToken", "" + acct.getIdToken());
            // clientID echoes the module-wide value, not anything read from the account.
            authenticationObj.put("clientID", "" + EasDelegate.clientID);
            // The server auth code is kept in a field and sent as refreshToken in the same reply.
            serverAuthCode = acct.getServerAuthCode();
            authenticationObj.put("refreshToken", "" + acct.getServerAuthCode());
            JSONObject profileObj = new JSONObject();
            profileObj.put("name", "" + acct.getDisplayName());
            profileObj.put("givenName", "" + acct.getGivenName());
            profileObj.put("familyName", "" + acct.getFamilyName());
            profileObj.put("email", "" + acct.getEmail());
            // hasImage is utill's judgement of the photo URL, which may be null for an account
            // without a photo.
            profileObj.put("hasImage", utill.hasAddress(acct.getPhotoUrl()));

            userInfoObj.put("profile", profileObj);
            userInfoObj.put("authentication", authenticationObj);
            // Granted scopes go through the same conversion that getScopes uses, so both replies
            // list scopes alike.
            userInfoObj.put("accessibleScopes", utill.scopesToJSONArray(acct.getGrantedScopes()));
            successObj.put("userInfo", userInfoObj);
            utill.UzResponse(moduleContext, successObj, null, true, false);
        } catch (Exception e) {
        }

    }

    private void addSignInBtnRet() {
        try {
            JSONObject successObj = new JSONObject();
            successObj.put("eventType", "show");
            utill.UzResponse(signInModuleContext, successObj, null, true, false);
        } catch (Exception e) {
        }
    }

    private void loginErrRet(GoogleSignInResult result, UZModuleContext moduleContext) {
        try {
            JSONObject ret = new JSONObject();
            ret.put("eventType", "err");
            JSONObject errObj = new JSONObject();
            // The code is the sign-in status code, so these errors can be told apart from the
            // fixed -1 that unloginErrRet sends.
            errObj.put("code", result.getStatus().getStatusCode());
            // A null status message leaves msg out of the error object, since put removes a name
            // given null.
            errObj.put("msg", result.getStatus().getStatusMessage());
            utill.UzResponse(moduleContext, ret, errObj, false, false);
        } catch (Exception e) {
        }
    }

    private void authenticationRet(GoogleSignInResult result, UZModuleContext moduleContext) {
        try {
            JSONObject successObj = new JSONObject();
            successObj.put("status", true);
            JSONObject authenticationObj = new JSONObject();
            // Reached only for successful results, so the account is present; a missing ID token
            // becomes the text null.
            authenticationObj.put("idToken", "" + result.getSignInAccount().getIdToken());
            authenticationObj.put("clientID", "" + EasDelegate.clientID);
            // No "" prefix here: a null server auth code drops refreshToken from the reply, where
            // loginSuccessRet would send the text null.
            authenticationObj.put("refreshToken", result.getSignInAccount().getServerAuthCode());
            successObj.put("authentication", authenticationObj);
            utill.UzResponse(moduleContext, successObj, null, true, false);
        } catch (Exception e) {
        }
    }

    private void unloginErrRet(UZModuleContext moduleContext) {
        try {
            JSONObject ret = new JSONObject();
            ret.put("eventType", "err");
            JSONObject errJsonObject = new JSONObject();
            // The fixed code -1 marks "not signed in or not yet known", unlike the status codes
            // from real sign-in results.
            errJsonObject.put("code", -1);
            // The message comes from a module string resource; if that lookup throws, the catch
            // swallows it and no reply is sent.
            errJsonObject.put("msg", mContext.getResources().getString(UZResourcesIDFinder.getResStringID("mo_common_unsignin_toast")));
            utill.UzResponse(moduleContext, ret, errJsonObject, false, false);
        } catch (Exception e) {
        }
    }
}
