package auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.firebase_auth_api.h1_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class FirebaseUserImpl extends com.google.firebase.auth.h_2 {

    public static final Parcelable.Creator<FirebaseUserImpl> CREATOR = new FirebaseUserImplCreator();

    private h1_2 apiUser;

    private ProviderUserInfo firebaseProvider;

    private final String appName;

    private String className;

    private List providerData;

    private List providerIds;

    private String version;

    private Boolean anonymousCache;

    private UserMetadata metadata;

    private boolean anonymous;

    private com.google.firebase.auth.m0_2 multiFactor;

    private PhoneMultiFactorInfoList enrolledFactors;

    @Override
    public final String U() {
        return this.firebaseProvider.U();
    }

    public final void setAnonymous(boolean isAnonymous) {
        this.anonymous = isAnonymous;
    }

    public final void setMetadata(UserMetadata metadata) {
        this.metadata = metadata;
    }

    public final boolean isAnonymous() {
        return this.anonymous;
    }

    @Override
    public final com.google.firebase.auth.n_2 d1() {
        return new UserInfoList(this);
    }

    @Override
    public final List<? extends com.google.firebase.auth.y_2> e1() {
        return this.providerData;
    }

    @Override
    public final String f1() {
        h1_2 user = this.apiUser;
        if (user != null && user.f1() != null) {
            Map firebaseClaims = (Map) TokenParser.parse(user.f1()).getClaims().get("firebase");
            if (firebaseClaims != null) {
                return (String) firebaseClaims.get("tenant");
            }
        }
        return null;
    }

    @Override
    public final String g1() {
        return this.firebaseProvider.c1();
    }

    @Override
    public final boolean h1() {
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
            this.anonymousCache = this.providerData.size() <= 1 && (signInProvider == null || !signInProvider.equals("custom"));
        }
        return this.anonymousCache;
    }

    @Override
    public final com.google.firebase.e_2 k1() {
        return com.google.firebase.e_2.m(this.appName);
    }

    @Override
    public final com.google.firebase.auth.h_2 l1() {
        this.invalidateAnonymousCache();
        return this;
    }

    @Override
    public final synchronized com.google.firebase.auth.h_2 m1(List list) {
        com.google.android.gms.common.internal.q_2.j(list);
        this.providerData = new ArrayList(list.size());
        this.providerIds = new ArrayList(list.size());
        int index;
        for(index = 0; index < list.size(); ++index) {
            com.google.firebase.auth.y_2 userInfo = (com.google.firebase.auth.y_2)list.get(index);
            if(userInfo.U().equals("firebase")) {
                this.firebaseProvider = (ProviderUserInfo)userInfo;
            }
            else {
                this.providerIds.add(userInfo.U());
            }

            this.providerData.add((ProviderUserInfo)userInfo);
        }

        if(this.firebaseProvider == null) {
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
        this.apiUser = com.google.android.gms.common.internal.q_2.j(user);
    }

    @Override
    public final void s1(List enrolledFactors) {
        Parcelable.Creator<PhoneMultiFactorInfoList> creator = PhoneMultiFactorInfoList.CREATOR;
        PhoneMultiFactorInfoList phoneMultiFactorInfoList = null;
        if (enrolledFactors != null && !enrolledFactors.isEmpty()) {

            ArrayList phoneInfos = new ArrayList();

            for (com.google.firebase.auth.o_2 factor : (List<com.google.firebase.auth.o_2>) enrolledFactors) {
                if (factor instanceof com.google.firebase.auth.v_2) {
                    phoneInfos.add((com.google.firebase.auth.v_2) factor);
                }
            }

            phoneMultiFactorInfoList = new PhoneMultiFactorInfoList(phoneInfos);
        }

        this.enrolledFactors = phoneMultiFactorInfoList;
    }

    public final com.google.firebase.auth.i_2 getMetadata() {
        return this.metadata;
    }

    public final com.google.firebase.auth.m0_2 getMultiFactor() {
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
        int header = v8.b_2.a(parcel);
        v8.b_2.s(parcel,1,this.apiUser,flags,false);
        v8.b_2.s(parcel,2,this.firebaseProvider,flags,false);
        v8.b_2.t(parcel,3,this.appName,false);
        v8.b_2.t(parcel,4,this.className,false);
        v8.b_2.x(parcel,5,this.providerData,false);
        v8.b_2.v(parcel,6,this.providerIds,false);
        v8.b_2.t(parcel,7,this.version,false);
        v8.b_2.d(parcel,8,this.h1(),false);
        v8.b_2.s(parcel,9,this.metadata,flags,false);
        v8.b_2.c(parcel,10,this.anonymous);
        v8.b_2.s(parcel,11,this.multiFactor,flags,false);
        v8.b_2.s(parcel,12,this.enrolledFactors,flags,false);
        v8.b_2.b(parcel,header);
    }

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

    public final List getProviderData() {
        return this.providerData;
    }

    public final void setMultiFactor(com.google.firebase.auth.m0_2 multiFactor) {
        this.multiFactor = multiFactor;
    }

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

    public FirebaseUserImpl(com.google.firebase.e_2 firebaseApp, List providerData) {
        com.google.android.gms.common.internal.q_2.j(firebaseApp);
        this.appName = firebaseApp.n();
        this.className = "com.google.firebase.auth.internal.DefaultFirebaseUser";
        this.version = "2";
        this.m1(providerData);
    }
}
