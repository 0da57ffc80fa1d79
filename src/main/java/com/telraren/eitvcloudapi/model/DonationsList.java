package com.telraren.eitvcloudapi.model;

import json.JsonName;

import java.io.Serializable;
import java.util.LinkedList;

public class DonationsList implements Serializable {
    @JsonName("donations")
    public LinkedList<Donation> donations;
    @JsonName("pagination")
    public Pagination pagination;
}
