package com.telraren.eitvcloudapi.model;

import json.JsonName;

import java.io.Serializable;
import java.util.LinkedList;

public class ChannelGuideCached implements Serializable {
    @JsonName("id")
    public String id;
    @JsonName("programs")
    public LinkedList<ProgramInfo> programs;
    public String thumb_url;
}
