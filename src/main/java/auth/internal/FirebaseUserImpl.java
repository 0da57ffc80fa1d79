/*
 * Holds a signed-in user's provider entries, an h1_2 state object and multi-factor data, and
 * writes them as a safe-parcel object with field ids 1 to 12. The public constructor records the
 * app name, fixes className and version, then calls m1. m1 splits the provider list into
 * providerData, providerIds and the "firebase" entry that getUid and getProviderId read from.
 * isAnonymous derives and caches its answer from the provider count and the sign-in provider
 * parsed from apiUser. writeToParcel calls isAnonymous, so writing can update that cache. s1 and
 * getEnrolledFactors store and expose only phone factors, which UserInfoList returns as the
 * MultiFactor view.
 */
package auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.internal.firebase_auth_api.h1_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class FirebaseUserImpl extends com.google.firebase.auth.FirebaseUser {

    public static final Parcelable.Creator<FirebaseUserImpl> CREATOR = new FirebaseUserImplCreator();

    /**
     * Can be null until r1 stores a value. getTenantId and isAnonymous check for null, but o1 and
     * p1 call into it directly.
     */
    private h1_2 apiUser;

    /**
     * The entry whose provider id is "firebase", or the first entry when none has that id. getUid
     * and getProviderId delegate to it.
     */
    private ProviderUserInfo firebaseProvider;

    /**
     * Only the name is kept, so k1 looks the FirebaseApp up again with getInstance on each call.
     */
    private final String appName;

    private String className;

    /**
     * All provider entries, including the "firebase" one, in input order.
     */
    private List providerData;

    /**
     * Provider ids of every entry except "firebase", so this can be empty while providerData is
     * not.
     */
    private List providerIds;

    private String version;

    /**
     * Three states: null means not yet computed, and isAnonymous treats a stored true and a stored
     * false differently.
     */
    private Boolean anonymousCache;

    private UserMetadata metadata;

    private boolean anonymous;

    private com.google.firebase.auth.m0_2 multiFactor;

    private PhoneMultiFactorInfoList enrolledFactors;

    @Override
    public final String getProviderId() {
        return this.firebaseProvider.getProviderId();
    }

    public final void setAnonymous(boolean isAnonymous) {
        this.anonymous = isAnonymous;
    }

    public final void setMetadata(UserMetadata metadata) {
        this.metadata = metadata;
    }

    public final boolean isNewUser() {
        return this.anonymous;
    }

    @Override
    public final com.google.firebase.auth.MultiFactor getMultiFactor() {
        // Returns a new UserInfoList on each call. It reads through to this user, so factors
        // stored later by s1 show up in it.
        return new UserInfoList(this);
    }

    @Override
    public final List<? extends com.google.firebase.auth.UserInfo> getProviderData() {
        return this.providerData;
    }

    @Override
    public final String getTenantId() {
        h1_2 user = this.apiUser;
        if (user != null && user.f1() != null) {
            // Parses the string from f1 with TokenParser and reads the "tenant" entry of the
            // "firebase" claim map. It returns null when there is no apiUser, no such string or no
            // "firebase" claim. Example: claims {"firebase": {"tenant": "t1"}} give "t1".
            Map firebaseClaims = (Map) TokenParser.parse(user.f1()).getClaims().get("firebase");
            if (firebaseClaims != null) {
                return (String) firebaseClaims.get("tenant");
            }
        }
        return null;
    }

    @Override
    public final String getUid() {
        return this.firebaseProvider.getUid();
    }

    @Override
    public final boolean isAnonymous() {
        Boolean cached = this.anonymousCache;
        // Recomputed unless already known to be false: anonymous means at most one provider and no custom sign-in
        if (cached == null || cached) {
            h1_2 user = this.apiUser;
            String signInProvider;
            if (user != null) {
                signInProvider = TokenParser.parse(user.f1()).getSignInProvider();
            }
            else {
                signInProvider = "";
            }
            // Example: two provider entries give false whatever the sign-in provider. One entry
            // with sign-in provider "password" gives true. With no apiUser the provider is "",
            // which is not "custom", so one entry gives true.
            this.anonymousCache = this.providerData.size() <= 1 && (signInProvider == null || !signInProvider.equals("custom"));
        }
        return this.anonymousCache;
    }

    @Override
    public final com.google.firebase.FirebaseApp k1() {
        return com.google.firebase.FirebaseApp.getInstance(this.appName);
    }

    @Override
    public final com.google.firebase.auth.FirebaseUser l1() {
        // Stores FALSE, which isAnonymous never recomputes, so this pins its answer to false.
        this.invalidateAnonymousCache();
        return this;
    }

    @Override
    public final synchronized com.google.firebase.auth.FirebaseUser m1(List list) {
        Preconditions.checkNotNull(list);
        this.providerData = new ArrayList(list.size());
        this.providerIds = new ArrayList(list.size());
        int index;
        for(index = 0; index < list.size(); ++index) {
            com.google.firebase.auth.UserInfo userInfo = (com.google.firebase.auth.UserInfo)list.get(index);
            if(userInfo.getProviderId().equals("firebase")) {
                this.firebaseProvider = (ProviderUserInfo)userInfo;
            }
            else {
                this.providerIds.add(userInfo.getProviderId());
            }

            this.providerData.add((ProviderUserInfo)userInfo);
        }

        if(this.firebaseProvider == null) {
            // Fallback used only when no "firebase" entry was found and none was set before. The
            // first entry is taken, so an empty list at that point throws
            // IndexOutOfBoundsException.
            this.firebaseProvider = (ProviderUserInfo)this.providerData.get(0);
        }

        return this;
    }

    @Override
    public final h1_2 n1() {
        return this.apiUser;
    }

    @Override
    public final String o1() {
        String tokenValue = this.apiUser.f1();
        return tokenValue;
    }

    @Override
    public final String p1() {
        String value = this.apiUser.i1();
        return value;
    }

    @Override
    public final List q1() {
        return this.providerIds;
    }

    @Override
    public final void r1(h1_2 user) {
        // checkNotNull rejects null, so apiUser can't be cleared through this method.
        this.apiUser = Preconditions.checkNotNull(user);
    }

    @Override
    public final void s1(List enrolledFactors) {
        Parcelable.Creator<PhoneMultiFactorInfoList> creator = PhoneMultiFactorInfoList.CREATOR;
        PhoneMultiFactorInfoList phoneMultiFactorInfoList = null;
        if (enrolledFactors != null && !enrolledFactors.isEmpty()) {

            ArrayList phoneInfos = new ArrayList();

            for (com.google.firebase.auth.MultiFactorInfo factor : (List<com.google.firebase.auth.MultiFactorInfo>) enrolledFactors) {
                if (factor instanceof com.google.firebase.auth.PhoneMultiFactorInfo) {
                    phoneInfos.add((com.google.firebase.auth.PhoneMultiFactorInfo) factor);
                }
            }

            phoneMultiFactorInfoList = new PhoneMultiFactorInfoList(phoneInfos);
        }

        this.enrolledFactors = phoneMultiFactorInfoList;
    }

    public final com.google.firebase.auth.FirebaseUserMetadata getMetadata() {
        return this.metadata;
    }

    public final com.google.firebase.auth.m0_2 getOAuthCredential() {
        return this.multiFactor;
    }

    public final FirebaseUserImpl setVersion(String version) {
        this.version = version;
        return this;
    }

    public final FirebaseUserImpl invalidateAnonymousCache() {
        this.anonymousCache = Boolean.FALSE;
        return this;
    }

    @Override
    public final void writeToParcel(Parcel parcel,int flags){
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeParcelable(parcel,1,this.apiUser,flags,false);
        SafeParcelWriter.writeParcelable(parcel,2,this.firebaseProvider,flags,false);
        SafeParcelWriter.writeString(parcel,3,this.appName,false);
        SafeParcelWriter.writeString(parcel,4,this.className,false);
        SafeParcelWriter.writeTypedList(parcel,5,this.providerData,false);
        SafeParcelWriter.writeStringList(parcel,6,this.providerIds,false);
        SafeParcelWriter.writeString(parcel,7,this.version,false);
        // Field 8 comes from isAnonymous rather than the raw anonymousCache field, so writing can
        // compute and store the cached value as a side effect.
        SafeParcelWriter.writeBooleanObject(parcel,8,this.isAnonymous(),false);
        SafeParcelWriter.writeParcelable(parcel,9,this.metadata,flags,false);
        SafeParcelWriter.writeBoolean(parcel,10,this.anonymous);
        SafeParcelWriter.writeParcelable(parcel,11,this.multiFactor,flags,false);
        SafeParcelWriter.writeParcelable(parcel,12,this.enrolledFactors,flags,false);
        SafeParcelWriter.finishObjectHeader(parcel,header);
    }

    /**
     * Never returns null. With no stored factors it returns a new empty ArrayList on each call, so
     * changes to that list are not kept.
     */
    public final List getEnrolledFactors() {
        PhoneMultiFactorInfoList factorList = this.enrolledFactors;
        List result;
        if(factorList != null) {
            result = factorList.getPhoneInfos();
        }else {
            List emptyList = new ArrayList();
            result = emptyList;
        }

        return result;
    }

    public final List getProviderUserInfos() {
        return this.providerData;
    }

    public final void setMultiFactor(com.google.firebase.auth.m0_2 multiFactor) {
        this.multiFactor = multiFactor;
    }

    /**
     * Package-private constructor that takes every field with no checks. A FALSE anonymousCache
     * passed here pins isAnonymous to false.
     */
    FirebaseUserImpl(h1_2 apiUser,
                     ProviderUserInfo firebaseProvider,
                     String appName,
                     String className,
                     List providerData,
                     List providerIds,
                     String version,
                     Boolean anonymousCache,
                     UserMetadata metadata,
                     boolean anonymous,
                     com.google.firebase.auth.m0_2 multiFactor,
                     PhoneMultiFactorInfoList enrolledFactors) {
        this.apiUser = apiUser;
        this.firebaseProvider = firebaseProvider;
        this.appName = appName;
        this.className = className;
        this.providerData = providerData;
        this.providerIds = providerIds;
        this.version = version;
        this.anonymousCache = anonymousCache;
        this.metadata = metadata;
        this.anonymous = anonymous;
        this.multiFactor = multiFactor;
        this.enrolledFactors = enrolledFactors;
    }

    /**
     * m1 runs last, so its rules apply here: a null list fails checkNotNull, and an empty one
     * throws in the first-entry fallback.
     */
    public FirebaseUserImpl(com.google.firebase.FirebaseApp firebaseApp, List providerData) {
        Preconditions.checkNotNull(firebaseApp);
        this.appName = firebaseApp.getName();
        this.className = "com.google.firebase.auth.internal.DefaultFirebaseUser";
        this.version = "2";
        this.m1(providerData);
    }
}
