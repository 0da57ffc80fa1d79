/*
 * Gson-mapped result of an access code check: the JSON "status" flag lands in success, and
 * validation messages for the code arrive under errors.code.
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AccessCode implements Serializable {
    /**
     * This field has no annotation, so Gson matches the JSON key "code" by the field name.
     */
    public String code;
    @SerializedName("status")
    public boolean success;
    @SerializedName("user_group_id")
    public String user_group_id;
    @SerializedName("errors")
    public ValidationErrors validationErrors;

    public AccessCode() {
    }

    public class ValidationErrors {
        @SerializedName("code")
        public List<String> errors;

        public ValidationErrors() {
        }
    }
}
