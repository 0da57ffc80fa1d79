package auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class UserSessionDataCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.B(parcel);
        AccountInfoGroup accountInfo = null;
        com.google.firebase.auth.m0_2 multiFactor = null;
        String providerId = null;
        FirebaseUserImpl firebaseUser = null;
        ArrayList providerUserInfos = null;
        ArrayList providerIds = null;
        while(parcel.dataPosition() < end){
            int header = SafeParcelReader.t(parcel);
            switch(SafeParcelReader.m(header)){
                case 1:{
                    providerUserInfos = SafeParcelReader.k(parcel,header,com.google.firebase.auth.v_2.CREATOR);
                    continue;
                }
                case 2:{
                    accountInfo = SafeParcelReader.f(parcel,header,AccountInfoGroup.CREATOR);
                    continue;
                }
                case 3: {
                    providerId = SafeParcelReader.g(parcel,header);
                    continue;
                }
                case 4: {
                    multiFactor = SafeParcelReader.f(parcel,header,com.google.firebase.auth.m0_2.CREATOR);
                    continue;
                }
                case 5: {
                    firebaseUser = SafeParcelReader.f(parcel,header,FirebaseUserImpl.CREATOR);
                    continue;
                }
                case 6: {
                    providerIds = SafeParcelReader.k(parcel,header,com.google.firebase.auth.j0_2.CREATOR);
                    continue;
                }
                default:{
                    SafeParcelReader.A(parcel,header);
                    continue;
                }
            }
        }

        SafeParcelReader.l(parcel,end);

        return new UserSessionData(providerUserInfos,accountInfo,providerId,multiFactor,firebaseUser,providerIds);
    }

    @Override
    public final Object[] newArray(int size) {
        return new UserSessionData[size];
    }
}
