package com.google.android.gms.auth.api.signin;

import android.net.Uri;

import com.google.android.gms.common.api.Scope;

import java.util.Set;

/**
 * Stand-in for Google Play Services (a sign-in service, not rebuilt): a signed-in account.
 */
public class GoogleSignInAccount {

    private final String id;

    private final String email;

    private final String displayName;

    private final String givenName;

    private final String familyName;

    private final Uri photoUrl;

    private final String idToken;

    private final String serverAuthCode;

    private final Set<Scope> grantedScopes;

    /** When the ID token expires, in milliseconds since the epoch; 0 for never. */
    long idTokenExpiry;

    GoogleSignInAccount(String id, String email, String displayName, String givenName, String familyName,
            Uri photoUrl, String idToken, String serverAuthCode, Set<Scope> grantedScopes, long idTokenExpiry) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
        this.givenName = givenName;
        this.familyName = familyName;
        this.photoUrl = photoUrl;
        this.idToken = idToken;
        this.serverAuthCode = serverAuthCode;
        this.grantedScopes = grantedScopes;
        this.idTokenExpiry = idTokenExpiry;
    }

    boolean isExpired() {
        return idTokenExpiry != 0 && idTokenExpiry <= System.currentTimeMillis();
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getServerAuthCode() {
        return serverAuthCode;
    }

    public Set<Scope> getGrantedScopes() {
        return grantedScopes;
    }
}
