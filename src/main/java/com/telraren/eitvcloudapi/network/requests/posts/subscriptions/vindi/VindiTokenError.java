package com.telraren.eitvcloudapi.network.requests.posts.subscriptions.vindi;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Error body of the Vindi payment profile request: {"errors": [{"id", "parameter", "message"}, ...]}.
 */
public class VindiTokenError {

    @SerializedName("errors")
    public List<DefaultError> errors;

    public static class DefaultError {
        @SerializedName("id")
        public String id;

        @SerializedName("parameter")
        public String parameter;

        @SerializedName("message")
        public String message;
    }
}
