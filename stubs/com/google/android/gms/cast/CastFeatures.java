// Stand-in for the Cast SDK's table of API features (an obfuscated class in the served aar): the feature the Cast
// service must offer for readStatuses.
package com.google.android.gms.cast;

import com.google.android.gms.common.Feature;

public final class CastFeatures {
    public static final Feature READ_STATUSES = new Feature("cast_read_statuses", 1L);

    private CastFeatures() {
    }
}
