/*
 * Coupon data parsed by Gson, with value equality so that two parses of the same coupon compare
 * equal in hash-based collections.
 */
package com.telraren.eitvcloudapi.network.responses;

import com.google.gson.annotations.SerializedName;

public class Coupon {
    @SerializedName("months")
    public int months;

    @SerializedName("id")
    public String id;

    @SerializedName("code")
    public String code;

    @SerializedName("description")
    public String description;

    /**
     * All four fields must match, and for each string field null equals null; a subclass never
     * equals a Coupon because classes are compared exactly.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Coupon coupon = (Coupon) o;

        if (months != coupon.months) return false;
        if (id != null ? !id.equals(coupon.id) : coupon.id != null) return false;
        if (code != null ? !code.equals(coupon.code) : coupon.code != null) return false;
        return description != null ? description.equals(coupon.description) : coupon.description == null;
    }

    @Override
    public int hashCode() {
        // Mixes the same fields that equals compares, so equal coupons hash alike; for example,
        // months 3 with all strings null gives 0, 0, 0, then 31*0+3 = 3.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (code != null ? code.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + months;
        return result;
    }
}
