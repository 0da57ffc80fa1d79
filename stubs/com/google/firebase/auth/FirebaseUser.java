// Stand-in for com.google.firebase.auth.FirebaseUser (Firebase Authentication, not served): see FirebaseAuth. The user
// it hands out is auth/internal's FirebaseUserImpl (the SDK's default user). Its internal members keep the names
// auth/internal gives them (k1 ... s1): their real names are the SDK's own obfuscated ones.
package com.google.firebase.auth;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.internal.firebase_auth_api.h1_2;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.List;

import auth.internal.TokenParser;

public abstract class FirebaseUser extends AbstractSafeParcelable implements UserInfo {

    public abstract MultiFactor getMultiFactor();

    public abstract List<? extends UserInfo> getProviderData();

    public abstract String getTenantId();

    public abstract String getUid();

    public abstract boolean isAnonymous();

    /** The app the user belongs to. */
    public abstract FirebaseApp k1();

    /** Forgets whether the user is anonymous. */
    public abstract FirebaseUser l1();

    /** Sets the user's provider data. */
    public abstract FirebaseUser m1(List<? extends UserInfo> providerData);

    /** The token state. */
    public abstract h1_2 n1();

    /** The ID token. */
    public abstract String o1();

    /** The token state as JSON. */
    public abstract String p1();

    /** The user's providers' ids. */
    public abstract List<String> q1();

    public abstract void r1(h1_2 tokenState);

    /** Sets the user's second factors. */
    public abstract void s1(List<MultiFactorInfo> factors);

    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        return Tasks.forResult(TokenParser.parse(o1()));
    }
}
