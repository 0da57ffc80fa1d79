/*
 * Gson-mapped outcome of a quiz for a user, with attempts, score, score percentage and status.
 */
package com.telraren.eitvcloudapi.model.quizzes;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QuizResult implements Serializable{

    @SerializedName("id")
    public String id;

    @SerializedName("collection")
    public String collection;

    @SerializedName("type")
    public String type;

    @SerializedName("num_attempts")
    public int num_attempts;

    /**
     * Boolean here, while QuizzInfo's field with the same JSON key is an int.
     */
    @SerializedName("max_attempts")
    public boolean max_attempts;

    @SerializedName("score")
    public double score;

    @SerializedName("score_percent")
    public double score_percent;

    @SerializedName("status")
    public String status;

}
