/*
 * Wraps QuizAttributes under quiz_attributes, the level between PostQuizData and the quiz.
 */
package com.telraren.eitvcloudapi.network.requests.posts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QuizResult{
    @Expose
    @SerializedName("quiz_attributes")
    public QuizAttributes quiz_attributes;
}
