/*
 * Gson-mapped entry of a slider page item, giving the image to show, its link target and the
 * member it refers to.
 */
package com.telraren.eitvcloudapi.model.pages;

import com.telraren.eitvcloudapi.model.ImageMetadata;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SliderItem implements Serializable{

    @SerializedName("image_url")
    public String image_url;

    @SerializedName("url")
    public String url;

    /**
     * The Java names differ from the JSON keys; the annotation maps "member_id" and "member_type"
     * onto these camel-case fields.
     */
    @SerializedName("member_id")
    public String memberId;

    @SerializedName("member_type")
    public String memberType;

    @SerializedName("image_metadata")
    public ImageMetadata image_metadata;

}
