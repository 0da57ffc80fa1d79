package com.telraren.eitvcloudapi.model.instance;

import ed.JsonName;

import java.io.Serializable;

public class Instance implements Serializable
{
    @JsonName("instance_info") public InstanceInfo instanceInfo;
}
