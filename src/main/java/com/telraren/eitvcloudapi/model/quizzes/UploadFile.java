package com.telraren.eitvcloudapi.model.quizzes;

import ed.SerializedName;

import java.io.Serializable;

public class UploadFile implements Serializable {

    @SerializedName("id")
    public String id;

    @SerializedName("type")
    public String type;
}
