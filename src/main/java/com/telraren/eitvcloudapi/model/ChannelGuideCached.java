/*
 * Serializable guide entry pairing a channel id with its programs list.
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.LinkedList;

public class ChannelGuideCached implements Serializable {
    @SerializedName("id")
    public String id;
    @SerializedName("programs")
    public LinkedList<ProgramInfo> programs;
    /**
     * This field has no annotation, so Gson reads the JSON key "thumb_url" by the field name.
     */
    public String thumb_url;
}
