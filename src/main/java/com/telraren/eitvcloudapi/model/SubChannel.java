/*
 * Gson-mapped subchannel page holding the subchannel's info, a page of its media and paging state.
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.LinkedList;

public class SubChannel implements Serializable {

    @SerializedName("subchannel")
    public SubChannelInfo subChannelInfo;

    @SerializedName("medias")
    public LinkedList<GeneralMediaInfo> medias;

    @SerializedName("pagination")
    public Pagination pagination;

    public ChannelInfo rootChannelInfo;

}
