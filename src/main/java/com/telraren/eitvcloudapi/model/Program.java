/*
 * Commentable media whose specific data is read from the "program" key.
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

public class Program extends CommentableMedia {

    @SerializedName("program")
    public ProgramInfo info;

}
