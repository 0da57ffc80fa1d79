/*
 * Gson-mapped subscription or purchase record holding the plan, payment, period and status fields,
 * plus its invoices. Dates arrive as unparsed strings. Subscriptions.canSubscribe compares status
 * against "expired".
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SubscriptionInfo implements Serializable {

    /**
     * Integer day count, 0 when absent.
     */
    @SerializedName("trial_days")
    public int trial_days;

    @SerializedName("current_period_end")
    public String current_period_end;

    @SerializedName("installments")
    public int installments;

    @SerializedName("payment_method")
    public String payment_method;

    @SerializedName("id")
    public String id;

    /**
     * Together with subscriptable_id, names the type and id of the item this record is for.
     */
    @SerializedName("subscriptable_type")
    public String subscriptable_type;

    @SerializedName("subscriptable_id")
    public String subscriptable_id;

    /**
     * Held as a String, while PaymentGateway keeps its card digits as an int.
     */
    @SerializedName("card_last_digits")
    public String card_last_digits;

    /**
     * An int here, while TVODPrice.price is a double.
     */
    @SerializedName("price")
    public int price;

    @SerializedName("duration")
    public String duration;

    @SerializedName("invoice_expires_at")
    public String invoice_expires_at;

    @SerializedName("name")
    public String name;

    @SerializedName("recurrent")
    public boolean recurrent;

    @SerializedName("status")
    public String status;

    @SerializedName("suspended")
    public boolean suspended;

    @SerializedName("invoice_url")
    public String invoice_url;

    @SerializedName("current_period_start")
    public String current_period_start;

    @SerializedName("user_group_id")
    public String user_group_id;

    /**
     * Invoices issued under this subscription, each with its own status and expiry.
     */
    @SerializedName("invoices")
    public List<Invoice> invoices;

}
