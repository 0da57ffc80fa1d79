/*
 * Stores a VersionedParcelable in a Bundle by wrapping it in a ParcelImpl and placing that inside
 * a nested Bundle under key "a". It reads the object back through the same nesting, so
 * readFromBundle only understands what writeToBundle wrote.
 */
package app.parcel;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.versionedparcelable.ParcelImpl;
import androidx.versionedparcelable.VersionedParcelable;

public class ParcelBundles {

    private ParcelBundles() {
    }

    /**
     * Any value other than a ParcelImpl, including null, causes an IllegalArgumentException.
     */
    public static <T extends VersionedParcelable> T unwrapParcel(Parcelable parcel) {
        if (parcel instanceof ParcelImpl) {
            return ((ParcelImpl) parcel).getVersionedParcel();
        }
        throw new IllegalArgumentException("Invalid parcel");
    }

    /**
     * Returns null when the key is missing. It also returns null on any RuntimeException, such as
     * a wrong value type or the IllegalArgumentException from unwrapParcel when "a" is absent.
     */
    public static <T extends VersionedParcelable> T readFromBundle(Bundle bundle, String key) {
        try {
            Bundle parcelableBundle = bundle.getParcelable(key);
            if (parcelableBundle == null) return null;
            // Sets this class's loader on the nested Bundle so that it can rebuild the ParcelImpl
            // it holds.
            parcelableBundle.setClassLoader(ParcelBundles.class.getClassLoader());
            Parcelable parcel = parcelableBundle.getParcelable("a");
            return unwrapParcel(parcel);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static void writeToBundle(Bundle bundle, String key, VersionedParcelable entity) {
        // A null entity writes nothing, so a later read of that key returns null.
        if (entity == null) return;
        Bundle parcelableBundle = new Bundle();
        parcelableBundle.putParcelable("a", toParcel(entity));
        bundle.putParcelable(key, parcelableBundle);
    }

    public static Parcelable toParcel(VersionedParcelable entity) {
        return new ParcelImpl(entity);
    }
}
