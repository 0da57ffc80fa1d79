/*
 * Gson-mapped price option for a rental or purchase: id, name, amount, duration, type, coupon flag
 * and payment gateway. Its equality and hash use every field except payment_gateway.
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TVODPrice implements Serializable {

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("price")
    public double price;

    /**
     * An int duration, in whatever unit the server uses.
     */
    @SerializedName("duration")
    public int duration;

    @SerializedName("tvod_type")
    public String tvod_type;

    @SerializedName("coupon")
    public boolean coupon;

    @SerializedName("payment_gateway")
    public PaymentGateway payment_gateway;

    /**
     * Price is compared with Double.compare rather than ==, so NaN equals NaN and 0.0 differs from
     * -0.0. The strings are compared null-safely. Because payment_gateway is left out, two options
     * that differ only in gateway are equal.
     */
    @Override
    public boolean equals(Object o) {

        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) return false;

        TVODPrice tvodPrice = (TVODPrice) o;

        if (Double.compare(tvodPrice.price, price) != 0) return false;
        if (duration != tvodPrice.duration) return false;
        if (coupon != tvodPrice.coupon) return false;
        if (id != null ? !id.equals(tvodPrice.id) : tvodPrice.id != null) return false;
        if (name != null ? !name.equals(tvodPrice.name) : tvodPrice.name != null) return false;
        return tvod_type != null ? tvod_type.equals(tvodPrice.tvod_type) : tvodPrice.tvod_type == null;

    }

    /**
     * Uses the same six fields as equals, folded with multiplier 31. The price's 64 bits from
     * Double.doubleToLongBits are reduced to an int by XORing their high and low halves, and
     * coupon adds 1 when true and 0 when false.
     */
    @Override
    public int hashCode() {
        int result;
        long temp;
        result = id != null ? id.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (tvod_type != null ? tvod_type.hashCode() : 0);
        temp = Double.doubleToLongBits(price);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + duration;
        result = 31 * result + (coupon ? 1 : 0);
        return result;
    }

}
