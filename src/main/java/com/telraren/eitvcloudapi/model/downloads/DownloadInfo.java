/*
 * Describes one download as a Serializable record. Gson maps playlist, key and chunks from JSON;
 * status, path, currentError, progress and timing fields have no @SerializedName. status holds one
 * of the six int codes declared here and starts as NONE.
 */
package com.telraren.eitvcloudapi.model.downloads;

import com.telraren.eitvcloudapi.model.GeneralMediaInfo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.LinkedList;

public class DownloadInfo implements Serializable
{
    public static final int NONE = 0;
    public static final int RUNNING = 1;
    public static final int PAUSED = 2;
    public static final int FINISHED = 3;
    public static final int ERROR = 4;
    public static final int EXPIRED = 5;

    @SerializedName("playlist") public String playlist;
    @SerializedName("key") public String key;
    @SerializedName("chunks") public LinkedList<String> chunks;
    public GeneralMediaInfo mediaInfo;
    public int status = NONE;
    public String path;
    public String currentError;
    public int downloadedPercentage;
    public long downloadTime;
    public long expirationDate;
}
