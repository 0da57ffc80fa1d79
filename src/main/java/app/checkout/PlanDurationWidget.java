/*
 * One row of a plan chooser, working in one of two modes. bindPlanItem or bindTvodPrice shows the
 * selection layout: a radio button labelled with a price and, for plans with installments, a
 * spinner and an interest-rate line that updateCheckedState shows only while the row is checked.
 * bindSubscription instead shows the detail layout describing an existing subscription. Prices are
 * stored at a hundred times the displayed amount and divided by 100 for display.
 */
package app.checkout;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;

import com.telraren.eitvcloudapi.model.SubscriptionInfo;
import com.telraren.eitvcloudapi.model.TVODPrice;
import com.telraren.eitvcloudapi.model.UserGroupInfo;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.network.responses.Coupon;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.netondaplay.R;

import app.startup.AppUtils;
import app.startup.ViewStyler;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class PlanDurationWidget extends LinearLayout {
    private LinearLayout mainLayout;
    private LinearLayout detailLayout;
    private LinearLayout selectionLayout;
    private AppCompatTextView priceText, periodText, interestRateText;
    private AppCompatRadioButton durationRadio;
    private AppCompatSpinner installmentsSpinner;

    private String currency;
    private UserGroupInfo userGroupInfo;
    private Coupon coupon;
    private TVODPrice tvodPrice;
    /**
     * When set, planItem takes precedence over tvodPrice in refreshPlanView and getPlanObject.
     */
    private UserGroupInfo.PlanItem planItem;

    /**
     * Taken from the application's current instance when the widget is created; the constructor's
     * instance argument is not stored, and this field decides whether refreshPlanView uses
     * InstallmentSpinnerAdapter.
     */
    private Instance instance = EitvApplication.getApplicationInstance().getCurrentInstance();

    public PlanDurationWidget(Context context, Instance instance) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.plan_duration_widget, this);

        mainLayout = findViewById(R.id.duration_info_main_layout);
        detailLayout = findViewById(R.id.duration_info_layout);
        priceText = findViewById(R.id.duration_info_price);
        periodText = findViewById(R.id.duration_info_period);
        selectionLayout = findViewById(R.id.duration_selection_layout);
        durationRadio = findViewById(R.id.duration_radio);
        installmentsSpinner = findViewById(R.id.installments_spinner);
        interestRateText = findViewById(R.id.interest_rate_text);

        // Lets a shared checked-change listener get from the button back to this widget, as
        // PlanSelectionList.onCheckedChanged does.
        durationRadio.setTag(this);
    }

    /**
     * Switches to selection mode and builds the radio label from whichever of planItem or
     * tvodPrice is set; with neither set, only the layouts change. With a plan, userGroupInfo must
     * be non-null because its recurrent and interest_rate fields are read.
     */
    private void refreshPlanView() {
        detailLayout.setVisibility(GONE);
        selectionLayout.setVisibility(VISIBLE);

        if (planItem != null) {
            durationRadio.setText(buildPlanLabel(userGroupInfo.recurrent, planItem));

            if (planItem.installments != null && planItem.installments.size() > 0) {
                List<String> installmentValues = new LinkedList<>();
                for (int i = 0; i < planItem.installments.size(); i++) {
                    // Entry i offers i+1 installments: an entry priced 2990 at index 2 reads "3x",
                    // the currency and 29.90, using the default locale's decimal separator.
                    double installmentPrice = planItem.installments.get(i).price / 100.0;
                    installmentValues.add(String.format(Locale.getDefault(), "%dx %s %.2f", (i + 1), currency, installmentPrice));
                }

                ArrayAdapter<String> adapter = instance != null && ViewStyler.hasCustomColors() ?
                        new InstallmentSpinnerAdapter(getContext(), R.layout.model_spinner_item, installmentValues, instance) :
                        new ArrayAdapter<String>(getContext(), R.layout.model_spinner_item, installmentValues);
                installmentsSpinner.setAdapter(adapter);
                // The spinner and the interest line stay hidden until updateCheckedState shows
                // them for a checked row.
                installmentsSpinner.setVisibility(GONE);
            }

            if (userGroupInfo.interest_rate != null && !userGroupInfo.interest_rate.isEmpty()) {
                interestRateText.setText(String.format("%s %s%%", getContext().getString(R.string.interest_rate_per_month), userGroupInfo.interest_rate));
            }
            interestRateText.setVisibility(GONE);
        } else if (tvodPrice != null) {
            durationRadio.setText(buildTvodLabel(currency, tvodPrice));

            installmentsSpinner.setVisibility(GONE);
            interestRateText.setVisibility(GONE);
        }
    }

    /**
     * Uses the short recurring wording when recurrent is true. "perpetual" ignores recurrent, any
     * other key gives an empty string, and a null key throws NullPointerException as a switch on a
     * null String does.
     */
    private String getDurationName(String duration, boolean recurrent) {
        switch (duration) {
            case "monthly":
                return recurrent ? getContext().getString(R.string.monthly) :
                        getContext().getString(R.string.subscription_duration_monthly);
            case "semiannual":
                return recurrent ? getContext().getString(R.string.semiannual) :
                        getContext().getString((R.string.subscription_duration_semiannual));

            case "quarterly":
                return recurrent ? getContext().getString(R.string.quarterly) :
                        getContext().getString((R.string.subscription_duration_quarterly));
            case "annual":
                return recurrent ? getContext().getString(R.string.annual) :
                        getContext().getString((R.string.subscription_duration_annual));
            case "biennial":
                return recurrent ? getContext().getString(R.string.biennial) :
                        getContext().getString((R.string.subscription_duration_biennial));
            case "perpetual":
                return getContext().getString(R.string.subscription_duration_perpetual);
        }

        return "";
    }

    /**
     * Reorders each yyyy-MM-dd string into dd/MM/yyyy only by splitting on '-', so each input
     * needs at least two dashes or the array index throws.
     */
    private String formatPeriod(String start, String end) {
        String startDayText, startMonthText, startYearText;
        startYearText = start.split("-")[0];
        startMonthText = start.split("-")[1];
        startDayText = start.split("-")[2];
        String startStr = startDayText + "/" + startMonthText + "/" + startYearText;

        String endDayText, endMonthText, endYearText;
        endYearText = end.split("-")[0];
        endMonthText = end.split("-")[1];
        endDayText = end.split("-")[2];
        String endStr = endDayText + "/" + endMonthText + "/" + endYearText;

        return startStr + " - " + endStr;
    }

    /**
     * Coupon-paid subscriptions read as perpetual, and a zero price gives only the recurring note,
     * or an empty string when not recurrent. Any other price gives the duration name, " - ", the
     * currency and the price (2990 shows as 29.90), with the recurring note appended when
     * recurrent.
     */
    private String buildSubscriptionText(String currency, SubscriptionInfo subscriptionInfo) {
        if (subscriptionInfo.payment_method.equals("coupon")) {
            return getContext().getString(R.string.subscription_duration_perpetual);
        }

        boolean isRecurrent = subscriptionInfo.recurrent;
        if (subscriptionInfo.price == 0) {
            return isRecurrent ? getContext().getString(R.string.subscription_recurrent_info) : "";
        }

        String duration = getDurationName(subscriptionInfo.duration, isRecurrent);

        double price = subscriptionInfo.price / 100.0;
        String priceString = String.format(Locale.getDefault(), "%s - %s %.2f", duration, currency, price);

        return isRecurrent ? priceString + " " + getContext().getString(R.string.subscription_recurrent_info) : priceString;
    }

    /**
     * The price always comes from the planItem field, and obj is only tested against the PlanItem
     * subtypes; the last matching test sets the duration, and it stays empty if none match. The
     * '.' from the format becomes ',', so 2990 reads 29,90. Currency and price are joined with no
     * space, and the non-recurrent form puts two spaces before the currency.
     */
    private String buildPlanLabel(boolean recurrent, Object obj) {
        double price = (double)this.planItem.price / 100.0;
        String priceString = String.format(Locale.getDefault(), "%.2f", price).replace(".", ",");

        String duration = "";
        if (obj instanceof UserGroupInfo.PlanItemMonthly) {
            duration = recurrent ? getContext().getString(R.string.monthly) :
                    getContext().getString(R.string.subscription_duration_monthly);
        }
        if (obj instanceof UserGroupInfo.PlanItemQuarterly) {
            duration = recurrent ? getContext().getString(R.string.quarterly) :
                    getContext().getString(R.string.subscription_duration_quarterly);
        }
        if (obj instanceof UserGroupInfo.PlanItemSemiannual) {
            duration = recurrent ? getContext().getString(R.string.semiannual) :
                    getContext().getString(R.string.subscription_duration_semiannual);
        }
        if (obj instanceof UserGroupInfo.PlanItemAnnual) {
            duration = recurrent ? getContext().getString(R.string.annual) :
                    getContext().getString(R.string.subscription_duration_annual);
        }
        if (obj instanceof UserGroupInfo.PlanItemBiennial) {
            duration = recurrent ? getContext().getString(R.string.biennial) :
                    getContext().getString(R.string.subscription_duration_biennial);
        }
        if (obj instanceof UserGroupInfo.PlanItemPerpetual) {
            duration = getContext().getString(R.string.subscription_duration_perpetual) + " " + getContext().getString(R.string._for_);
        }

        return recurrent ? duration + " " + currency + priceString : duration + "  " + currency  + priceString;
    }

    /**
     * Only the "rental" type gets a validity suffix, and every other type is labelled a purchase.
     * Durations above 2 are shown in days and smaller ones in hours, so 3 is shown as 3 days and 2
     * as 48 hours.
     */
    private String buildTvodLabel(String currency, TVODPrice tvodPrice) {
        double price = (double)tvodPrice.price / 100.0;
        String priceString = String.format(Locale.getDefault(), "%.2f", price).replace(".", ",");

        String duration = "";
        String validity = "";
        int validityPeriod = tvodPrice.duration;
        if (tvodPrice.tvod_type.equals("rental")) {
            duration =  getContext().getString(R.string.rental);
            validity = validityPeriod > 2 ? " " + getContext().getString(R.string._for_) + " " + validityPeriod + " " + getContext().getString(R.string.days) :
                    " " + getContext().getString(R.string._for_) + " " + validityPeriod * 24 + " " + getContext().getString(R.string.hours);
        } else {
            duration = getContext().getString(R.string.purchase);
        }

        return duration + " " + currency + priceString + validity;
    }

    /**
     * The spinner is not styled here; its colours come from its adapter.
     */
    public void applyTheme(Instance instance) {
        ViewStyler.styleLayout(mainLayout, instance);
        ViewStyler.styleText(priceText, instance);
        ViewStyler.styleText(periodText, instance);
        ViewStyler.styleText(interestRateText, instance);
        ViewStyler.styleCompoundButton(durationRadio, instance);
    }

    /**
     * May return null when neither a plan nor a TVOD price was bound.
     */
    public Object getPlanObject() {
        if (planItem != null) {
            return planItem;
        } else {
            return tvodPrice;
        }
    }

    public int getSelectedInstallments() {
        // Position 0 means one installment; with no selection the spinner reports -1, which gives
        // 0.
        return installmentsSpinner.getSelectedItemPosition() + 1;
    }

    public boolean isDurationChecked() {
        return durationRadio.isChecked();
    }

    /**
     * setChecked also notifies the listener from setCheckedListener when the state changes. The
     * spinner and interest line appear only on a checked plan row that has installments and a
     * payment method other than "boleto", and each call resets the spinner to the first option.
     * When checked is true, paymentMethod must be non-null. TVOD rows only change their radio
     * state.
     */
    public void updateCheckedState(boolean checked, String paymentMethod) {
        durationRadio.setChecked(checked);

        if (planItem != null) {
            if (planItem.installments != null && planItem.installments.size() > 0) {
                installmentsSpinner.setVisibility(checked && !paymentMethod.equals("boleto")? VISIBLE : GONE);
                if (installmentsSpinner.getCount() > 0) {
                    installmentsSpinner.setSelection(0);
                }

                if (userGroupInfo.interest_rate != null && !userGroupInfo.interest_rate.isEmpty()) {
                    interestRateText.setVisibility(checked && !paymentMethod.equals("boleto") ? VISIBLE : GONE);
                } else {
                    interestRateText.setVisibility(GONE);
                }

            } else {
                installmentsSpinner.setVisibility(GONE);
                interestRateText.setVisibility(GONE);
            }
        }
    }

    /**
     * planItem stays ahead of any tvodPrice bound earlier, so that price is no longer shown.
     */
    public void bindPlanItem(UserGroupInfo.PlanItem planItem, String currency, UserGroupInfo userGroupInfo, Coupon coupon) {
        this.planItem = planItem;
        this.currency = currency;
        this.userGroupInfo = userGroupInfo;
        this.coupon = coupon;

        refreshPlanView();
    }

    public void bindTvodPrice(TVODPrice tvodPrice, String currency, Coupon coupon) {
        this.tvodPrice = tvodPrice;
        this.currency = currency;
        this.coupon = coupon;

        refreshPlanView();
    }

    /**
     * Switches to detail mode. Purchases leave periodText as it was. Other durations show the
     * period only when recurrent and both dates exist, so a recurrent subscription without dates
     * also keeps the earlier period text.
     */
    public void bindSubscription(String currency, SubscriptionInfo subscriptionInfo, boolean recurrent) {
        selectionLayout.setVisibility(GONE);
        detailLayout.setVisibility(VISIBLE);

        switch (subscriptionInfo.duration) {
            case "rental":
                String validity = "";
                if (subscriptionInfo.current_period_start != null && subscriptionInfo.current_period_end != null) {
                    Date startDate = AppUtils.parseDate(subscriptionInfo.current_period_start, "yyyy-MM-dd");
                    Date endDate = AppUtils.parseDate(subscriptionInfo.current_period_end, "yyyy-MM-dd");

                    if (startDate != null && endDate != null) {
                        int validityDays = (int)(((endDate.getTime() - startDate.getTime()) / (1000 * 60 * 60 * 24)));
                        // Whole days come from integer division of the millisecond difference,
                        // then use the same rule as buildTvodLabel: 1 day apart shows as 24 hours
                        // and 5 as 5 days. If either date is missing, or AppUtils.parseDate
                        // returns null, the validity is empty.
                        validity = validityDays > 2 ? getContext().getString(R.string._for_) + " " + validityDays + " " + getContext().getString(R.string.days) :
                                getContext().getString(R.string._for_) + " " + validityDays * 24 + " " + getContext().getString(R.string.hours);
                    }
                }

                priceText.setText(String.format("%s %s %s ", getContext().getString(R.string.rental),
                        validity, buildSubscriptionText(currency, subscriptionInfo)));
                periodText.setText("");
                break;
            case "purchase":
                priceText.setText(String.format("%s (%s) %s", getContext().getString(R.string.purchase),
                        getContext().getString(R.string.subscription_duration_perpetual),
                        buildSubscriptionText(currency, subscriptionInfo)));
                break;
            default:
                priceText.setText(buildSubscriptionText(currency, subscriptionInfo));

                if (recurrent) {
                    if (subscriptionInfo.current_period_start != null && subscriptionInfo.current_period_end != null) {
                        periodText.setText(formatPeriod(subscriptionInfo.current_period_start, subscriptionInfo.current_period_end));
                    }
                } else {
                    periodText.setText("");
                }
                break;
        }
    }

    /**
     * PlanSelectionList.addWidget passes itself here.
     */
    public void setCheckedListener(CompoundButton.OnCheckedChangeListener listener) {
        durationRadio.setOnCheckedChangeListener(listener);
    }
}
