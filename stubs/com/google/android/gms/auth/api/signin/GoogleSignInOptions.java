package com.google.android.gms.auth.api.signin;

import android.text.TextUtils;

import com.google.android.gms.common.api.Scope;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for Google Play Services (a sign-in service, not rebuilt): what a sign-in asks for,
 * the scopes and whether an ID token or a server auth code is wanted (a client ID given). An
 * empty client ID is refused.
 */
public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN =
            new GoogleSignInOptions(Collections.singleton(new Scope("profile")), null, null);

    final Set<Scope> scopes;

    final String idTokenClientId;

    final String serverAuthCodeClientId;

    private GoogleSignInOptions(Set<Scope> scopes, String idTokenClientId, String serverAuthCodeClientId) {
        this.scopes = Collections.unmodifiableSet(new LinkedHashSet<>(scopes));
        this.idTokenClientId = idTokenClientId;
        this.serverAuthCodeClientId = serverAuthCodeClientId;
    }

    boolean asksIdToken() {
        return !TextUtils.isEmpty(idTokenClientId);
    }

    boolean asksServerAuthCode() {
        return !TextUtils.isEmpty(serverAuthCodeClientId);
    }

    public static final class Builder {

        private final Set<Scope> scopes;

        private String idTokenClientId;

        private String serverAuthCodeClientId;

        public Builder(GoogleSignInOptions options) {
            scopes = new LinkedHashSet<>(options.scopes);
            idTokenClientId = options.idTokenClientId;
            serverAuthCodeClientId = options.serverAuthCodeClientId;
        }

        public Builder requestEmail() {
            scopes.add(new Scope("email"));
            return this;
        }

        public Builder requestScopes(Scope scope) {
            scopes.add(scope);
            return this;
        }

        public Builder requestIdToken(String clientId) {
            idTokenClientId = checkNotEmpty(clientId);
            return this;
        }

        public Builder requestServerAuthCode(String clientId) {
            serverAuthCodeClientId = checkNotEmpty(clientId);
            return this;
        }

        /**
         * forceCodeForRefreshToken is ignored in this stub, unlike Play Services, which uses it to
         * ask that the returned code can be exchanged for a refresh token.
         */
        public Builder requestServerAuthCode(String clientId, boolean forceCodeForRefreshToken) {
            return requestServerAuthCode(clientId);
        }

        private static String checkNotEmpty(String clientId) {
            if (TextUtils.isEmpty(clientId)) {
                throw new IllegalArgumentException("Given String is empty or null");
            }
            return clientId;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(scopes, idTokenClientId, serverAuthCodeClientId);
        }
    }
}
