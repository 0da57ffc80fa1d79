/*
 * Gson-mapped quiz definition. It extends GeneralMediaInfo, so the inherited media fields are read
 * from the same JSON object as the quiz settings, questions and message.
 */
package com.telraren.eitvcloudapi.model.quizzes;

import com.telraren.eitvcloudapi.model.GeneralMediaInfo;

import com.google.gson.annotations.SerializedName;

import java.util.LinkedList;

public class QuizzInfo extends GeneralMediaInfo {

    @SerializedName("min_score")
    public int min_score;

    /**
     * An int here; QuizResult maps the same key to a boolean.
     */
    @SerializedName("max_attempts")
    public int max_attempts;

    @SerializedName("correction_mode")
    public String correction_mode;

    @SerializedName("questions")
    public LinkedList<Question> questions;

    @SerializedName("show_result")
    public boolean show_result;

    @SerializedName("quiz_type")
    public String quiz_type;

    @SerializedName("valid_interval")
    public boolean valid_interval;

    @SerializedName("message")
    public String message;
}
