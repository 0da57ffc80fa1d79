/*
 * One answer in a quiz submission; Gson writes the four fields under these snake_case keys, and
 * @Expose keeps them when unexposed fields are excluded.
 */
package com.telraren.eitvcloudapi.network.requests.posts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AnswersAttributes {

    @Expose
    @SerializedName("id")
    public String id;

    @Expose
    @SerializedName("value")
    public String value;

    @Expose
    @SerializedName("user_id")
    public String user_id;

    @Expose
    @SerializedName("question_id")
    public String question_id;
}
