/*
 * Gson-mapped page of subscriptions, with a check that decides whether the user may start a new
 * one.
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Subscriptions {

    @SerializedName("subscriptions")
    public List<SubscriptionInfo> subscriptions;

    @SerializedName("pagination")
    public Pagination pagination;

    /**
     * Returns true when the list is null or empty, or whenever validateStatusExpired is true,
     * since that flag skips the loop. Otherwise it returns false on the first entry whose status
     * is not "expired". Example: statuses ["expired", "active"] give false, and ["expired"] gives
     * true.
     */
    public boolean canSubscribe(boolean validateStatusExpired) {

        // Any subscription that has not expired blocks a new one
        if(subscriptions != null && subscriptions.size() > 0 && !validateStatusExpired)
            for (SubscriptionInfo subscriptionInfo : subscriptions) {

                // An exact, case-sensitive match, so a status such as "Expired" counts as not
                // expired.
                if (!subscriptionInfo.status.equals("expired"))
                    return false;

            }

        return true;

    }

}
