/*
 * Gson-mapped quiz question. It holds the text in plain and HTML form, its type and score, the
 * allowed answer options as AnswerValue entries, and settings for answer comments. It also holds
 * the user's answers and extra properties.
 */
package com.telraren.eitvcloudapi.model.quizzes;

import com.telraren.eitvcloudapi.model.Property;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.LinkedList;

public class Question implements Serializable {

    @SerializedName("id")
    public String id;

    @SerializedName("collection")
    public String collection;

    @SerializedName("type")
    public String type;

    @SerializedName("name")
    public String name;

    @SerializedName("question_text")
    public String question_text;

    @SerializedName("question_html_text")
    public String question_html_text;

    @SerializedName("question_type")
    public String question_type;

    @SerializedName("question_score")
    public double question_score;


    @SerializedName("answers_type")
    public String answers_type;

    /**
     * Choices offered for this question; each AnswerValue says whether it is correct.
     */
    @SerializedName("answers_values")
    public LinkedList<AnswerValue> answers_values;

    @SerializedName("answers_comment")
    public boolean answers_comment;

    @SerializedName("answers_comment_type")
    public String answers_comment_type;

    /**
     * No annotation, so Gson maps it under the key "answers"; it holds Answer objects, each tied
     * back to a question by question_id.
     */
    public LinkedList<Answer> answers;

    @SerializedName("properties")
    public LinkedList<Property> properties;

}
