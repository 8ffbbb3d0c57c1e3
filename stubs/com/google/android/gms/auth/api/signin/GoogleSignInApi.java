package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for Google Play Services (a sign-in service, not rebuilt). The sign-in intent carries
 * extras "scopes" (the asked scope URIs), "idTokenRequested" and "serverAuthCodeRequested"; the
 * sign-in screen answers with that intent plus the account's "id", "email", "displayName",
 * "givenName", "familyName", "photoUrl", "idToken" and "serverAuthCode", or with no "id" when
 * the user cancelled. The account signed in last is remembered until sign-out or revoke.
 */
public class GoogleSignInApi {

    private static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private GoogleSignInAccount account;

    public Intent getSignInIntent(GoogleApiClient client) {
        GoogleSignInOptions options = (GoogleSignInOptions) client.getOptions();
        ArrayList<String> scopes = new ArrayList<>();
        for (Scope scope : options.scopes) {
            scopes.add(scope.toString());
        }
        return new Intent(ACTION_SIGN_IN)
                .putStringArrayListExtra("scopes", scopes)
                .putExtra("idTokenRequested", options.asksIdToken())
                .putExtra("serverAuthCodeRequested", options.asksServerAuthCode());
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || data.getStringExtra("id") == null) {
            return new GoogleSignInResult(null, new Status(12501, "Sign-in cancelled"));
        }
        Set<Scope> granted = new LinkedHashSet<>();
        for (String scope : data.getStringArrayListExtra("scopes")) {
            granted.add(new Scope(scope));
        }
        String photoUrl = data.getStringExtra("photoUrl");
        account = new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("email"),
                data.getStringExtra("displayName"), data.getStringExtra("givenName"),
                data.getStringExtra("familyName"), photoUrl == null ? null : Uri.parse(photoUrl),
                data.getBooleanExtra("idTokenRequested", false) ? data.getStringExtra("idToken") : null,
                data.getBooleanExtra("serverAuthCodeRequested", false) ? data.getStringExtra("serverAuthCode") : null,
                Collections.unmodifiableSet(granted));
        return new GoogleSignInResult(account, new Status(0, null));
    }

    /**
     * Not done with nobody signed in; failing with status 4 when the client asks a scope the
     * account was not granted.
     */
    public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
        if (account == null) {
            return new OptionalPendingResult<>(null);
        }
        GoogleSignInOptions options = (GoogleSignInOptions) client.getOptions();
        if (!account.getGrantedScopes().containsAll(options.scopes)) {
            return new OptionalPendingResult<>(new GoogleSignInResult(null, new Status(4, "Sign-in required")));
        }
        return new OptionalPendingResult<>(new GoogleSignInResult(account, new Status(0, null)));
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        account = null;
        return new PendingResult<>(new Status(0, null));
    }

    public PendingResult<Status> revokeAccess(GoogleApiClient client) {
        return signOut(client);
    }
}
