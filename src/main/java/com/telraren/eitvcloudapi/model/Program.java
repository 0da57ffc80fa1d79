package com.telraren.eitvcloudapi.model;

import ed.SerializedName;

public class Program extends CommentableMedia {

    @SerializedName("program")
    public ProgramInfo info;

}
