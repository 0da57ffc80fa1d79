package com.telraren.eitvcloudapi.model;

import json.JsonField;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class UserGroupInfo extends GeneralMediaInfo
{
    @JsonField("coupon_required") public boolean coupon_required;
    @JsonField("interest_rate") public String interest_rate;
    @JsonField("max_installments") public int max_installments;
    @JsonField("payment_methods") public List<String> payment_methods;
    @JsonField("installment") public boolean installment;
    @JsonField("recommended") public boolean recommended;
    @JsonField("subscribed") public boolean subscribed;
    @JsonField("coupon") public boolean coupon;
    @JsonField("recurrent") public boolean recurrent;
    @JsonField("payment_gateway") public PaymentGateway payment_gateway;
    @JsonField("trial") public boolean trial;
    @JsonField("trial_days") public int trial_days;
    @JsonField("trial_user") public boolean trial_user;
    @JsonField("plans") public Plans plans;

    public class Plans implements Serializable {
        @JsonField("annual") public PlanItemAnnual annual;
        @JsonField("perpetual") public PlanItemPerpetual perpetual;
        @JsonField("monthly") public PlanItemMonthly monthly;
        @JsonField("semiannual") public PlanItemSemiannual semiannual;
        @JsonField("triannually") public PlanItemTriannually triannually;
        @JsonField("biennial") public PlanItemBiennial biennial;
        @JsonField("quarterly") public PlanItemQuarterly quarterly;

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

    public class PlanItem implements Serializable
    {
        @JsonField("price") public int price;
        @JsonField("full_price") public int full_price;
        @JsonField("installments") public LinkedList<Installment> installments;
        @JsonField("ios") public String ios;
        @JsonField("enabled") public int enabled;

        public String getName() {
            return "";
        }
    }

    public class Installment implements Serializable
    {
        @JsonField("number") public int number;
        @JsonField("price") public int price;

        @Override
        public boolean equals(Object another){
            if (this == another) return true;
            if (another == null || getClass() != another.getClass()) return false;

            Installment otherInstallment = (Installment) another;
                        return (number == otherInstallment.number && price == otherInstallment.price);
        }

        @Override
        public int hashCode(){
            int result = number;
            result = 31 * result + price;

            return result;
        }
    }

    public List<ChannelInfo> channelsInfo;
}
