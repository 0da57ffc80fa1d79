package com.telraren.eitvcloudapi.model;

import json.JsonName;

public class ActivationCode {
    @JsonName("key")
    public String key;

    public ActivationCode() {
    }
}
