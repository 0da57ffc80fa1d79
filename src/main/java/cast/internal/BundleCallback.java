/*
 * Binder interface for a callback that receives a single Bundle result.
 */
package cast.internal;

import android.os.Bundle;
import android.os.IInterface;

public interface BundleCallback extends IInterface {
    void onResult(Bundle bundle);
}
