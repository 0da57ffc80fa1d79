package com.telraren.eitvcloudapi.network.requests.posts.ratings;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a rating (ratings.json): "up", "down" or "" to remove it.
 */
public class RatingData {

    @SerializedName("rating")
    public String rating;

    public RatingData(String rating) {
        this.rating = rating;
    }
}
