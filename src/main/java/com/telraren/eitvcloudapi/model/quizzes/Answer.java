/*
 * Gson-mapped answer a user gave to one question, with its score, value, comment and optional
 * uploaded file.
 */
package com.telraren.eitvcloudapi.model.quizzes;

import com.telraren.eitvcloudapi.model.UploadData;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Answer implements Serializable {

    @SerializedName("id")
    public String id;

    @SerializedName("collection")
    public String collection;

    @SerializedName("type")
    public String type;

    @SerializedName("score")
    public double score;

    @SerializedName("value")
    public String value;

    @SerializedName("comment")
    public String comment;

    /**
     * Links this answer to Question.id.
     */
    @SerializedName("question_id")
    public String question_id;

    @SerializedName("upload")
    public UploadFile upload;

    /**
     * No annotation, so Gson uses "uploadData" as its key; it is separate from the upload
     * reference above.
     */
    public UploadData uploadData;
}
