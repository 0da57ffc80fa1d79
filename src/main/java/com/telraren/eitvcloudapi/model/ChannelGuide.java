/*
 * Gson-mapped guide holding a channel's "programs" list.
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.util.LinkedList;

public class ChannelGuide {
    @SerializedName("programs")
    public LinkedList<ProgramInfo> programs;
}
