/*
 * Gson request body of an action, two long counters and a failure flag. The constructor's
 * deviceFeatureFailed fills device_feature_failed, and the SerializedName keys fix the JSON names,
 * so renaming a Java field leaves the sent body unchanged.
 */
package com.telraren.eitvcloudapi.network.requests.posts;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a views statistic (views.json) with the played time and the position.
 */
public class NewMediaViewsBooleanData {

    @SerializedName("action")
    public String action;

    @SerializedName("played")
    public long played;

    @SerializedName("time")
    public long time;

    @SerializedName("device_feature_failed")
    public boolean device_feature_failed;

    public NewMediaViewsBooleanData(String action, long played, long time, boolean deviceFeatureFailed) {
        this.action = action;
        this.played = played;
        this.time = time;
        this.device_feature_failed = deviceFeatureFailed;
    }
}
