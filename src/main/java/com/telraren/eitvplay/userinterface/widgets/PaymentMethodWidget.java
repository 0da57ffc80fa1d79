/*
 * A payment-method selector with one radio button each for card, boleto and coupon, whose tags
 * hold those method names. configureMethods shows only the offered methods and checks a default.
 * Every check change stores the chosen name in selectedMethod and passes it, together with the
 * type set by setSubscriptionType, to the selection listener. showSubscriptionStatus swaps the
 * selector and title for a colored status badge, and this class has no call that switches back.
 * matchesSubscriptionType compares a given type with the stored one.
 */
package com.telraren.eitvplay.userinterface.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.telraren.eitvcloudapi.model.SubscriptionInfo;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.netondaplay.R;

import app.startup.ViewStyler;

import java.util.List;

public class PaymentMethodWidget extends LinearLayout implements CompoundButton.OnCheckedChangeListener {
    private PaymentMethodListener selectionListener;

    private LinearLayout mainLayout;
    private AppCompatTextView titleLabel;

    private LinearLayout subscriptionInfoLayout;
    private AppCompatTextView subscriptionStatusLabel;
    private AppCompatTextView subscriptionStatus;

    private RadioGroup methodRadioGroup;
    private AppCompatRadioButton cardRadioButton;
    private AppCompatRadioButton bankSlipRadioButton;
    private AppCompatRadioButton couponRadioButton;

    private String subscriptionType;
    private String selectedMethod;

    /**
     * Captured once at construction from the application.
     */
    private Instance instance = EitvApplication.getApplicationInstance().getCurrentInstance();

    public void setInstance(Instance instance) {
    }

    public interface PaymentMethodListener {
        void onMethodSelected(String method, String subscriptionType);
    }

    public PaymentMethodWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.payment_methods_layout, this);

        mainLayout = (LinearLayout) findViewById(R.id.payment_method_main_layout);
        titleLabel = (AppCompatTextView) findViewById(R.id.payment_method_title);

        subscriptionInfoLayout  = (LinearLayout) findViewById(R.id.subscription_info_layout);
        subscriptionStatusLabel = (AppCompatTextView) findViewById(R.id.subscription_status_label);
        subscriptionStatus      = (AppCompatTextView) findViewById(R.id.subscription_status);

        methodRadioGroup = (RadioGroup) findViewById(R.id.payment_method_radio_group);

        cardRadioButton     = (AppCompatRadioButton) findViewById(R.id.credit_card_radio_bt);
        bankSlipRadioButton = (AppCompatRadioButton) findViewById(R.id.bank_slip_radio_bt);
        couponRadioButton   = (AppCompatRadioButton) findViewById(R.id.coupon_radio_bt);

        // These tags are the method names that configureMethods matches and that the listener
        // receives.
        cardRadioButton.setTag("card");
        bankSlipRadioButton.setTag("boleto");
        couponRadioButton.setTag("coupon");

        cardRadioButton.setOnCheckedChangeListener(this);
        bankSlipRadioButton.setOnCheckedChangeListener(this);
        couponRadioButton.setOnCheckedChangeListener(this);

        subscriptionInfoLayout.setVisibility(GONE);
    }

    // MARK: Override functions

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Both the newly checked and the unchecked button report here, and only the checked one
        // acts, so the listener gets one call per selection.
        if (isChecked) {
            selectedMethod = (String) compoundButton.getTag();

            if (selectionListener != null) {
                // subscriptionType is null until setSubscriptionType has been called.
                selectionListener.onMethodSelected(selectedMethod,
                        subscriptionType == null ? null : subscriptionType);
            }

            // Moves focus onto the chosen button, even in touch mode.
            compoundButton.requestFocusFromTouch();
        }
    }

    // MARK: Public functions

    public void applyTheme(Instance instance) {
        ViewStyler.styleLayout(mainLayout, instance);
        ViewStyler.styleLayout(subscriptionInfoLayout, instance);
        ViewStyler.styleLayout(methodRadioGroup, instance);

        ViewStyler.styleText(subscriptionStatusLabel, instance);
        ViewStyler.styleText(titleLabel, instance);

        ViewStyler.styleCompoundButton(cardRadioButton, instance);
        ViewStyler.styleCompoundButton(bankSlipRadioButton, instance);
        ViewStyler.styleCompoundButton(couponRadioButton, instance);
    }

    public void configureMethods(List<String> methodList) {
        // All three are hidden first, so only methods named in the list end up visible; unknown
        // names are skipped, and an empty list hides everything and leaves selectedMethod
        // unchanged.
        cardRadioButton.setVisibility(GONE);
        bankSlipRadioButton.setVisibility(GONE);
        couponRadioButton.setVisibility(GONE);

        for (int i = 0; i < methodList.size(); i++) {
            String method = methodList.get(i);

            switch (method) {
                case "card":
                    cardRadioButton.setVisibility(VISIBLE);
                    // Card is checked whenever it is listed, not only at position 0; for
                    // ["boleto", "card"], boleto is checked first and card then, leaving
                    // selectedMethod as "card".
                    cardRadioButton.setChecked(true);
                    selectedMethod = method;
                    break;

                case "boleto":
                    bankSlipRadioButton.setVisibility(VISIBLE);

                    // Boleto and coupon become the default only when they are listed first.
                    if (i == 0) {
                        bankSlipRadioButton.setChecked(true);
                        selectedMethod = method;
                    }

                    break;

                case "coupon":
                    couponRadioButton.setVisibility(VISIBLE);

                    if (i == 0) {
                        couponRadioButton.setChecked(true);
                        selectedMethod = method;
                    }

                    break;
            }
        }
    }

    public void showSubscriptionStatus(Object subscription) {
        // Hides the selector and its title and shows the status section.
        methodRadioGroup.setVisibility(GONE);
        titleLabel.setVisibility(GONE);

        subscriptionInfoLayout.setVisibility(VISIBLE);

        // Any input that is not a SubscriptionInfo, including null, hides the badge; its empty
        // status then matches no case, so no text is set.
        String subscriptionStatus = "";

        if (subscription instanceof SubscriptionInfo) {
            SubscriptionInfo subscriptionInfo = (SubscriptionInfo) subscription;
            subscriptionStatus = subscriptionInfo.status;
        }
        else {
            this.subscriptionStatus.setVisibility(GONE);
        }

        // A null status from SubscriptionInfo throws NullPointerException here, and an unlisted
        // status leaves the badge text unchanged.
        switch (subscriptionStatus) {
            case "paid": {
                this.subscriptionStatus.setText(getContext().getString(R.string.subscription_status_paid));
                this.subscriptionStatus.setBackgroundColor(getContext().getResources().getColor(R.color.status_paid_color));
                break;
            }

            case "expired": {
                this.subscriptionStatus.setText(getContext().getString(R.string.subscription_status_expired));
                this.subscriptionStatus.setBackgroundColor(getContext().getResources().getColor(R.color.status_expired_color));
                break;
            }

            case "pending": {
                this.subscriptionStatus.setText(getContext().getString(R.string.subscription_status_pending));
                this.subscriptionStatus.setBackgroundColor(getContext().getResources().getColor(R.color.status_pending_color));
                break;
            }

            case "canceled": {
                this.subscriptionStatus.setText(getContext().getString(R.string.subscription_status_canceled));
                this.subscriptionStatus.setBackgroundColor(getContext().getResources().getColor(R.color.status_canceled_color));
                break;
            }

            case "trial": {
                this.subscriptionStatus.setText(getContext().getString(R.string.subscription_status_trial));
                this.subscriptionStatus.setBackgroundColor(getContext().getResources().getColor(R.color.status_trial_color));
                break;
            }
        }
    }

    public boolean matchesSubscriptionType(String type) {
        // type must be non-null; a null stored type gives false.
        if (type.equals(this.subscriptionType)) {
            return true;
        }

        return false;
    }

    // MARK: Setter functions

    public void setPaymentMethodWidgetListener(PaymentMethodListener listener) {
        selectionListener = listener;
    }

    public void setSubscriptionType(String subscriptionType) {
        this.subscriptionType = subscriptionType;
    }

    // MARK: Getter functions

    public String getCurrentSelectedMethod() {
        // Null until configureMethods picks a default or the user checks a button.
        return selectedMethod;
    }
}
