package com.telraren.eitvcloudapi.model;

import json.JsonName;

import java.util.LinkedList;

public class ChannelGuide {
    @JsonName("programs")
    public LinkedList<ProgramInfo> programs;
}
