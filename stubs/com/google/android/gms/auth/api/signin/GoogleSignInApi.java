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
 * "givenName", "familyName", "photoUrl", "idToken", "serverAuthCode" and "idTokenExpiry" (when
 * the ID token expires, in milliseconds since the epoch; absent for never), or with no "id" when
 * the user cancelled. The account signed in last is remembered until sign-out or revoke, which
 * need a connected client.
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
                Collections.unmodifiableSet(granted), data.getLongExtra("idTokenExpiry", 0));
        return new GoogleSignInResult(account, new Status(0, null));
    }

    /**
     * Done with the account; failing with status 4 when the client asks a scope the account was
     * not granted. Not done with nobody signed in or an expired ID token: the service is asked
     * once the client is connected, and fails with status 4 with nobody signed in, else gives the
     * account with its token's life renewed for an hour.
     */
    public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
        if (account == null || account.isExpired()) {
            return client.enqueue(() -> {
                if (account == null) {
                    return new GoogleSignInResult(null, new Status(4, "Sign-in required"));
                }
                account.idTokenExpiry = System.currentTimeMillis() + 3600_000L;
                return new GoogleSignInResult(account, new Status(0, null));
            });
        }
        GoogleSignInOptions options = (GoogleSignInOptions) client.getOptions();
        if (!account.getGrantedScopes().containsAll(options.scopes)) {
            return new OptionalPendingResult<>(new GoogleSignInResult(null, new Status(4, "Sign-in required")));
        }
        return new OptionalPendingResult<>(new GoogleSignInResult(account, new Status(0, null)));
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        account = null;
        return new PendingResult<>(new Status(0, null));
    }

    /**
     * This only forgets the remembered account, as signOut does; the library also revokes the
     * access the user granted the app.
     */
    public PendingResult<Status> revokeAccess(GoogleApiClient client) {
        return signOut(client);
    }
}
