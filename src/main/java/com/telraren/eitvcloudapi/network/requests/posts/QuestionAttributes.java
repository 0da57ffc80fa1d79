/*
 * One question's answers; answers_attributes serializes as a JSON object keyed by the map keys,
 * not as an array.
 */
package com.telraren.eitvcloudapi.network.requests.posts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class QuestionAttributes {

    @Expose
    @SerializedName("id")
    public String id;

    @Expose
    @SerializedName("answers_attributes")
    public Map<String, AnswersAttributes> answers_attributes;
}
