/*
 * Gson model of a user group as the API returns it, carrying the media info inherited from
 * GeneralMediaInfo plus subscription, trial and payment settings. Plans holds one optional entry
 * per billing period. Each entry is declared with its own PlanItem subclass, so Gson builds that
 * subclass from the entry's key and getName can report the key back. getPlans gathers the entries
 * that are present into one ordered list. Installment describes one installment option and
 * compares by value.
 */
package com.telraren.eitvcloudapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class UserGroupInfo extends GeneralMediaInfo
{
    @SerializedName("coupon_required") public boolean coupon_required;
    @SerializedName("interest_rate") public String interest_rate;
    @SerializedName("max_installments") public int max_installments;
    @SerializedName("payment_methods") public List<String> payment_methods;
    @SerializedName("installment") public boolean installment;
    @SerializedName("recommended") public boolean recommended;
    @SerializedName("subscribed") public boolean subscribed;
    @SerializedName("coupon") public boolean coupon;
    @SerializedName("recurrent") public boolean recurrent;
    @SerializedName("payment_gateway") public PaymentGateway payment_gateway;
    @SerializedName("trial") public boolean trial;
    @SerializedName("trial_days") public int trial_days;
    @SerializedName("trial_user") public boolean trial_user;
    @SerializedName("plans") public Plans plans;

    public class Plans implements Serializable {
        @SerializedName("annual") public PlanItemAnnual annual;
        @SerializedName("perpetual") public PlanItemPerpetual perpetual;
        @SerializedName("monthly") public PlanItemMonthly monthly;
        @SerializedName("semiannual") public PlanItemSemiannual semiannual;
        @SerializedName("triannually") public PlanItemTriannually triannually;
        @SerializedName("biennial") public PlanItemBiennial biennial;
        @SerializedName("quarterly") public PlanItemQuarterly quarterly;

        /**
         * Builds a new list on each call, skipping absent periods and ordering them by period
         * length from monthly to perpetual, whatever the JSON order. With only annual and monthly
         * present the result is [monthly, annual]; with none it is empty, never null.
         */
        public List<PlanItem> getPlans(){
            List<PlanItem> plans = new LinkedList<>();

            if(monthly != null)
                plans.add(monthly);
            if(quarterly != null)
                plans.add(quarterly);
            if(semiannual != null)
                plans.add(semiannual);
            if(annual != null)
                plans.add(annual);
            if(biennial != null)
                plans.add(biennial);
            if(triannually != null)
                plans.add(triannually);
            if(perpetual != null)
                plans.add(perpetual);

            return plans;
        }
    }

    public class PlanItemMonthly extends PlanItem
    {
        public String getName() {
            return "monthly";
        }
    }

    public class PlanItemQuarterly extends PlanItem
    {
        public String getName() {
            return "quarterly";
        }
    }

    public class PlanItemSemiannual extends PlanItem
    {
        public String getName() {
            return "semiannual";
        }
    }

    public class PlanItemAnnual extends PlanItem
    {
        public String getName() {
        return "annual";
    }
    }

    public class PlanItemBiennial extends PlanItem
    {
        public String getName() {
        return "biennial";
    }
    }

    public class PlanItemTriannually extends PlanItem
    {
        public String getName() {
        return "triannually";
    }
    }

    public class PlanItemPerpetual extends PlanItem
    {
        public String getName() {
        return "perpetual";
    }
    }

    /**
     * Holds the fields shared by every billing period. The base getName returns an empty string,
     * so only the subclasses declared in Plans give a period key.
     */
    public class PlanItem implements Serializable
    {
        @SerializedName("price") public int price;
        @SerializedName("full_price") public int full_price;
        @SerializedName("installments") public LinkedList<Installment> installments;
        @SerializedName("ios") public String ios;
        @SerializedName("enabled") public int enabled;

        public String getName() {
            return "";
        }
    }

    public class Installment implements Serializable
    {
        @SerializedName("number") public int number;
        @SerializedName("price") public int price;

        /**
         * Equal only to another Installment of exactly the same class with the same number and
         * price. Comparing with getClass rather than instanceof keeps subclasses unequal.
         */
        @Override
        public boolean equals(Object another){
            if (this == another) return true;
            if (another == null || getClass() != another.getClass()) return false;

            Installment otherInstallment = (Installment) another;
                        return (number == otherInstallment.number && price == otherInstallment.price);
        }

        @Override
        public int hashCode(){
            // Combines the same two fields that equals compares, so equal installments hash alike;
            // number 3 and price 1000 give 31 * 3 + 1000 = 1093.
            int result = number;
            result = 31 * result + price;

            return result;
        }
    }

    public List<ChannelInfo> channelsInfo;
}
