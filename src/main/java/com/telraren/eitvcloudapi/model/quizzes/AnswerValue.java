/*
 * Gson-mapped answer option of a question, flagging whether it is correct and carrying a percent
 * and a comment.
 */
package com.telraren.eitvcloudapi.model.quizzes;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AnswerValue implements Serializable {

    @SerializedName("text")
    public String text;

    @SerializedName("correct")
    public boolean correct;

    @SerializedName("percent")
    public int percent;

    @SerializedName("comment")
    public String comment;

}
