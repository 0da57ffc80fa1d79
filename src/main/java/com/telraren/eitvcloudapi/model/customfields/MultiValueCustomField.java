package com.telraren.eitvcloudapi.model.customfields;

import json.JsonField;

public class MultiValueCustomField {

    @JsonField("en")
    public String en;

    @JsonField("es")
    public String es;

    @JsonField("pt")
    public String pt;

    @JsonField("parent_value")
    public String parent_value;
}
