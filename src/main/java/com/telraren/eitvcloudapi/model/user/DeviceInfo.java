/*
 * Fills a Gson-mapped device description for an Android client. A concrete subclass calls
 * setDeviceInfo with the device's Android id. That call reads the running device's SDK level,
 * brand and model, together with HttpRequester.APP_VERSION, and stores them in the package-private
 * fields. Until setDeviceInfo runs, every field is null, so it must come before the object is
 * serialized.
 */
package com.telraren.eitvcloudapi.model.user;

import android.os.Build;

import com.telraren.eitvcloudapi.network.HttpRequester;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public abstract class DeviceInfo implements Serializable {

    @SerializedName("hardware_id")
    String hardware_id;

    @SerializedName("operational_system")
    String operational_system;

    @SerializedName("operational_system_version")
    String operational_system_version;

    @SerializedName("device_model")
    String device_model;

    @SerializedName("app_version")
    String app_version;

    @SerializedName("device_type")
    String device_type;


    @SerializedName("serial_number")
    String serial_number;


    /**
     * Maps an SDK level to a readable label by switch. For example, 31 and 32 both give "Android
     * 12 (SDK 31)" or "(SDK 32)". Levels 19 through 33 get an Android major version. Anything
     * else, such as 18 or 34, falls to the default "SDK 18" or "SDK 34".
     */
    private String getOperationalSystemVersion(int sdkVersion) {
        return switch (sdkVersion) {
            case 33 -> "Android 13 (SDK " + sdkVersion + ")";
            case 32, 31 -> "Android 12 (SDK " + sdkVersion + ")";
            case 30 -> "Android 11 (SDK " + sdkVersion + ")";
            case 29 -> "Android 10 (SDK " + sdkVersion + ")";
            case 28 -> "Android 9 (SDK " + sdkVersion + ")";
            case 27, 26 -> "Android 8 (SDK " + sdkVersion + ")";
            case 25, 24 -> "Android 7 (SDK " + sdkVersion + ")";
            case 23 -> "Android 6 (SDK " + sdkVersion + ")";
            case 22, 21 -> "Android 5 (SDK " + sdkVersion + ")";
            case 20, 19 -> "Android 4 (SDK " + sdkVersion + ")";
            default -> "SDK " + sdkVersion;
        };
    }

    /**
     * Both hardware_id and serial_number receive the same android_id. The OS name and device type
     * are fixed to "android". The Build values are read at call time, so calling again refreshes
     * them.
     */
    public void setDeviceInfo(String android_id) {
        this.hardware_id = android_id;
        this.operational_system = "android";
        this.operational_system_version =  getOperationalSystemVersion(Build.VERSION.SDK_INT);
        this.device_model = (Build.BRAND + " " + Build.MODEL);
        // Copies the static version string as it is at this moment; later changes to
        // HttpRequester.APP_VERSION do not reach this object.
        this.app_version =  HttpRequester.APP_VERSION;
        this.device_type = "android";
        this.serial_number = android_id;
    }

}
