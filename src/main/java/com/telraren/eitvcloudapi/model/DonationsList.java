/*
 * Gson-mapped page of donation records, kept in a LinkedList, together with the pagination for
 * that page.
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.LinkedList;

public class DonationsList implements Serializable {
    @SerializedName("donations")
    public LinkedList<Donation> donations;
    @SerializedName("pagination")
    public Pagination pagination;
}
