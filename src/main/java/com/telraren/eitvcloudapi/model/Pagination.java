/*
 * Gson-mapped paging state telling whether the current page is the last one.
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Pagination implements Serializable {

    /**
     * The defaults last = true and current = 1 stay when the JSON omits those keys, so a missing
     * value reads as a single final first page.
     */
    @SerializedName("last")
    public boolean last = true;

    @SerializedName("current")
    public int current = 1;

}
