package com.telraren.eitvcloudapi.network.requests.posts.subscriptions.iugu;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Error bodies of the Iugu payment token request.
 */
public class IuguTokenError {

    /**
     * Error other than 422: {"errors": "message"}.
     */
    public static class DefaultError {
        @SerializedName("errors")
        public String errors;
    }

    /**
     * Error 422 (invalid card): {"errors": {"number": ["message", ...], ...}}.
     */
    public static class Error422 {
        @SerializedName("errors")
        public Errors errors;
    }

    public static class Errors {
        @SerializedName("number")
        public List<String> number;
    }
}
