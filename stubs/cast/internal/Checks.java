// Stand-in for the Cast SDK's internal helpers (CastUtils, obfuscated members in the served aar): equality of
// possibly-null values and the non-empty namespace check.
package cast.internal;

import android.text.TextUtils;

final class Checks {
    private Checks() {
    }

    static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    static String checkNotEmpty(String value) {
        if (TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException("String cannot be empty");
        }
        return value;
    }
}
