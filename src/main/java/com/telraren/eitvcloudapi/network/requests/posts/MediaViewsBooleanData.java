package com.telraren.eitvcloudapi.network.requests.posts;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a views statistic (views.json): the action, its value and whether a device feature failed.
 */
public class MediaViewsBooleanData {

    @SerializedName("action")
    public String action;

    @SerializedName("value")
    public long value;

    @SerializedName("device_feature_failed")
    public boolean device_feature_failed;

    public MediaViewsBooleanData(String action, long value, boolean deviceFeatureFailed) {
        this.action = action;
        this.value = value;
        this.device_feature_failed = deviceFeatureFailed;
    }
}
