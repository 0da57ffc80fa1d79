/*
 * Gson-mapped image metadata for a media item: thumbnail and poster URL sets plus the nominal
 * poster and thumbnail pixel sizes. Each JSON key named in @SerializedName fills the field below
 * it, and the nested types are all Serializable so the whole tree can be serialized together.
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ImageMetadata implements Serializable {

    @SerializedName("thumbs")
    public ThumbData thumbs;

    @SerializedName("posters")
    public PosterData posters;

    /**
     * The four int sizes stay 0 when the JSON omits their keys.
     */
    @SerializedName("poster_width")
    public int poster_width;

    @SerializedName("poster_height")
    public int poster_height;

    @SerializedName("thumb_width")
    public int thumb_width;

    @SerializedName("thumb_height")
    public int thumb_height;

    /**
     * Posters carry only an original and a thumb entry, with none of the per-resolution entries
     * that ThumbData has.
     */
    public class PosterData implements Serializable {

        @SerializedName("original")
        public ThumbResolutions original;

        @SerializedName("thumb")
        public ThumbResolutions thumb;

    }

    /**
     * Thumbnails offered at several sizes; the JSON keys "180p" to "720p" map to fields whose
     * names start with resolution_.
     */
    public class ThumbData implements Serializable {

        @SerializedName("original")
        public ThumbResolutions original;

        @SerializedName("thumb")
        public ThumbResolutions thumb;

        @SerializedName("180p")
        public ThumbResolutions resolution_180p;

        @SerializedName("240p")
        public ThumbResolutions resolution_240p;

        @SerializedName("480p")
        public ThumbResolutions resolution_480p;

        @SerializedName("720p")
        public ThumbResolutions resolution_720p;

    }

    /**
     * One rendered image: its URL and its width and height in pixels.
     */
    public class ThumbResolutions implements Serializable {

        @SerializedName("url")
        public String url;

        @SerializedName("width")
        public int width;

        @SerializedName("height")
        public int height;

    }

}
