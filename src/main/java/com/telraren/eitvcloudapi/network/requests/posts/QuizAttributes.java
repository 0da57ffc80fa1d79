/*
 * Holds the quiz id and its questions keyed by map key.
 */
package com.telraren.eitvcloudapi.network.requests.posts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class QuizAttributes {

    @Expose
    @SerializedName("id")
    public String id;

    /**
     * The Java field name differs from the JSON key questions_attributes, so renaming the field
     * leaves the wire format unchanged.
     */
    @Expose
    @SerializedName("questions_attributes")
    public Map<String, QuestionAttributes> question_attributes;
}
