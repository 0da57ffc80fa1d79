/*
 * Rebuilds UserSessionData from a safe-parcel object, choosing the creator used for each field by
 * its id and skipping unknown ids. After ensureAtEnd confirms the object was read exactly to its
 * end, the collected values go to the UserSessionData constructor. A field missing from the parcel
 * stays null; if the constructor checks that field, building the object throws instead of
 * returning.
 */
package auth.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class UserSessionDataCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        AccountInfoGroup accountInfo = null;
        com.google.firebase.auth.m0_2 multiFactor = null;
        String providerId = null;
        FirebaseUserImpl firebaseUser = null;
        ArrayList providerUserInfos = null;
        ArrayList providerIds = null;
        while(parcel.dataPosition() < end){
            int header = SafeParcelReader.readHeader(parcel);
            switch(SafeParcelReader.getFieldId(header)){
                case 1:{
                    // Field 1 elements are built with the PhoneMultiFactorInfo creator.
                    providerUserInfos = SafeParcelReader.createTypedList(parcel,header,com.google.firebase.auth.PhoneMultiFactorInfo.CREATOR);
                    continue;
                }
                case 2:{
                    accountInfo = SafeParcelReader.createParcelable(parcel,header,AccountInfoGroup.CREATOR);
                    continue;
                }
                case 3: {
                    providerId = SafeParcelReader.createString(parcel,header);
                    continue;
                }
                case 4: {
                    multiFactor = SafeParcelReader.createParcelable(parcel,header,com.google.firebase.auth.m0_2.CREATOR);
                    continue;
                }
                case 5: {
                    firebaseUser = SafeParcelReader.createParcelable(parcel,header,FirebaseUserImpl.CREATOR);
                    continue;
                }
                case 6: {
                    // Field 6 elements are built with the TotpMultiFactorInfo creator, so whatever
                    // is written under id 6 must be in that format to read back.
                    providerIds = SafeParcelReader.createTypedList(parcel,header,com.google.firebase.auth.TotpMultiFactorInfo.CREATOR);
                    continue;
                }
                default:{
                    SafeParcelReader.skipUnknownField(parcel,header);
                    continue;
                }
            }
        }

        SafeParcelReader.ensureAtEnd(parcel,end);

        // Example: a parcel with only ids 1, 2 and 6 leaves providerId null, so checkNotEmpty in
        // the constructor throws.
        return new UserSessionData(providerUserInfos,accountInfo,providerId,multiFactor,firebaseUser,providerIds);
    }

    @Override
    public final Object[] newArray(int size) {
        return new UserSessionData[size];
    }
}
