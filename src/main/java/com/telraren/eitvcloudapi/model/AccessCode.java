package com.telraren.eitvcloudapi.model;

import json.JsonName;

import java.io.Serializable;
import java.util.List;

public class AccessCode implements Serializable {
    public String code;
    @JsonName("status")
    public boolean success;
    @JsonName("user_group_id")
    public String user_group_id;
    @JsonName("errors")
    public ValidationErrors validationErrors;

    public AccessCode() {
    }

    public class ValidationErrors {
        @JsonName("code")
        public List<String> errors;

        public ValidationErrors() {
        }
    }
}
