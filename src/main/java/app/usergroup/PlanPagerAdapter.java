/*
 * Backs a ViewPager that shows one card for each subscription period a user group offers. The
 * constructor gathers the periods that are present, in a fixed order, into planItems, and getCount
 * reports how many there are. instantiateItem inflates a card for a position and colours its three
 * text views according to the recommended flag and any custom instance colours. It then fills in
 * the duration, price and validity text according to the plan's period type, whether a payment
 * gateway exists and whether the plan is recurrent. Each plan item it shows is recorded by
 * position, and getPlanItemAt reads that record back.
 */
package app.usergroup;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.telraren.eitvcloudapi.model.PaymentGateway;
import com.telraren.eitvcloudapi.model.UserGroupInfo;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.netondaplay.R;

import app.startup.AppUtils;
import app.startup.ViewStyler;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

class PlanPagerAdapter extends PagerAdapter {
    private Context context;
    private LayoutInflater inflater;

    /**
     * Supplies the plans, the payment gateway and the recommended and recurrent flags, all of
     * which instantiateItem reads again for every page.
     */
    private UserGroupInfo userGroup;
    /**
     * Holds only the non-null periods, and its order is the page order, so a position in the pager
     * is an index into this list.
     */
    private List<UserGroupInfo.PlanItem> planItems;

    /**
     * Only tested for null; when it is null, every page is returned hidden.
     */
    private Instance instance;

    /**
     * Maps a page position to the plan item shown there; it is filled only as pages are
     * instantiated and is never cleared.
     */
    private SparseArray<Object> itemsByPosition;

    public PlanPagerAdapter(Context context, UserGroupInfo userGroup, Instance instance) {
        this.context = context;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.userGroup = userGroup;

        this.instance = instance;

        this.planItems = new LinkedList<>();

        this.itemsByPosition = new SparseArray<>();

        // The calls run from shortest to longest period, with perpetual last. Missing periods are
        // skipped, so positions stay contiguous: if only monthly and annual exist, getCount is 2
        // and annual sits at position 1. userGroup and its plans are dereferenced here, so neither
        // may be null.
        UserGroupInfo.Plans plans = this.userGroup.plans;
        addPlanItem(plans.monthly);
        addPlanItem(plans.quarterly);
        addPlanItem(plans.triannually);
        addPlanItem(plans.semiannual);
        addPlanItem(plans.annual);
        addPlanItem(plans.biennial);
        addPlanItem(plans.perpetual);
    }

    /**
     * Drops null entries so that getCount and planItems.get(position) never see a gap.
     */
    private void addPlanItem(UserGroupInfo.PlanItem planItem) {
        if (planItem != null) {
            planItems.add(planItem);
        }
    }

    /**
     * The object is the inflated view that instantiateItem returned as its key, so casting it and
     * removing it from the container undoes that page.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return planItems.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Inflated with attachToRoot false so the layout parameters come from the container
        // without attaching the view; it is added explicitly just before the return.
        LinearLayout inflatedView = (LinearLayout) inflater.inflate(R.layout.square_usergroup_item, container, false);

        TextView txtDuration = (TextView) inflatedView.findViewById(R.id.item_duration);
        TextView txtValue = (TextView) inflatedView.findViewById(R.id.item_value);
        TextView txtValidFor = (TextView) inflatedView.findViewById(R.id.item_valid_for);

        // Returns before any colour or text is set and before the item is recorded, so
        // getPlanItemAt stays null for this position.
        if (instance == null) {
            inflatedView.setVisibility(View.GONE);

            return inflatedView;
        }

        PaymentGateway paymentGateway = userGroup.payment_gateway;

        // Decides whether any price is shown at all. Without a gateway, every branch below clears
        // the value and validity text and shows only a duration label.
        boolean with_payment_gateway = (paymentGateway != null);

        // The empty symbol is never shown, because prices are only formatted when a gateway
        // exists.
        String currencySymbol = with_payment_gateway ? AppUtils.currencySymbol(paymentGateway.currency) : "";

        Resources res = context.getResources();

        // Recommended plans use the primary font colour and others use the body font colour, each
        // falling back to a colour resource when there are no custom colours. Color.parseColor
        // throws IllegalArgumentException if the configured colour string cannot be parsed.
        if (userGroup.recommended) {
            int textColor = ViewStyler.hasCustomColors()
                    ? Color.parseColor(EitvApplication.instanceInfo.color_primary_font)
                    : res.getColor(R.color.square_recommended_usergroup_plan_txt_color);

            txtDuration.setTextColor(textColor);
            txtValue.setTextColor(textColor);
            txtValidFor.setTextColor(textColor);
        } else {
            int textColor = ViewStyler.hasCustomColors()
                    ? Color.parseColor(EitvApplication.instanceInfo.color_body_font)
                    : res.getColor(R.color.square_usergroup_plan_txt_color);

            txtDuration.setTextColor(textColor);
            txtValue.setTextColor(textColor);
            txtValidFor.setTextColor(textColor);
        }

        boolean recurrent = userGroup.recurrent;

        UserGroupInfo.PlanItem planItem = planItems.get(position);

        // Recorded here so a caller can later find which plan a page shows, for example when the
        // user selects a card.
        itemsByPosition.append(position, planItem);

        List<UserGroupInfo.Installment> installments = planItem.installments;

        // Without a gateway, a non-recurrent plan gets the "free" duration label and a recurrent
        // one gets the plain period name. With a gateway, the first installment's price is
        // preferred over the full price, and the validity text depends only on recurrence.
        if (planItem instanceof UserGroupInfo.PlanItemMonthly) {
            if (!with_payment_gateway) {
                txtValue.setText(null);
                txtValidFor.setText(null);

                if (!recurrent) {
                    txtDuration.setText(res.getString(R.string.subscription_duration_monthly_free));
                } else {
                    txtDuration.setText(res.getString(R.string.monthly));
                }
            } else {
                String plan_value;

                // installments list is ordered by number of installments
                if (installments != null
                        && installments.size() >= 1) {
                    UserGroupInfo.Installment installment = installments.get(0);

                    // Prices are divided by 100 and shown with two decimals. A price of 2990
                    // becomes "29.90" in an English locale.
                    plan_value = String.format(Locale.getDefault(), "%.2f", installment.price / 100.0);
                } else {
                    plan_value = String.format(Locale.getDefault(), "%.2f", planItem.full_price / 100.0);
                }

                // Dots become commas, so "29.90" is shown as the currency symbol followed by
                // "29,90". In locales that already format with a comma, the replace does nothing.
                txtValue.setText(String.format("%s%s", currencySymbol, plan_value.replace(".", ",")));

                if (recurrent) {
                    txtDuration.setText(res.getString(R.string.monthly));

                    txtValidFor.setText((res.getString(R.string._for_) + " " + res.getString(R.string.month)).toLowerCase());
                } else {
                    txtDuration.setText(res.getString(R.string.subscription_duration_monthly));
                    txtValidFor.setText(context.getString(R.string.total_amount));
                }
            }
        }

        if (planItem instanceof UserGroupInfo.PlanItemQuarterly) {
            if (!with_payment_gateway) {
                txtValue.setText(null);
                txtValidFor.setText(null);

                if (!recurrent) {
                    txtDuration.setText(res.getString(R.string.subscription_duration_quarterly_free));
                } else {
                    txtDuration.setText(res.getString(R.string.quarterly));
                }
            } else {
                String plan_value;

                // The validity text is set from the recurrence flag first. If the installment
                // branch below runs, it overwrites this text with a per-month label, so these two
                // steps must stay in this order.
                if (recurrent) {
                    txtDuration.setText(res.getString(R.string.quarterly));

                    txtValidFor.setText((res.getString(R.string._for_) + " " + res.getString(R.string.quarter)).toLowerCase());
                } else {
                    txtDuration.setText(res.getString(R.string.subscription_duration_quarterly));
                    txtValidFor.setText(context.getString(R.string.total_amount));
                }

                // installments list is ordered by number of installments
                if (installments != null
                        && installments.size() >= 3) {
                    // Index 2 is the third entry. Given the installment ordering, that is the
                    // three-payment option for a quarter, so the price shown is a monthly
                    // instalment rather than the full price.
                    UserGroupInfo.Installment installment = installments.get(2);

                    plan_value = String.format(Locale.getDefault(), "%.2f", installment.price / 100.0);

                    txtValidFor.setText((res.getString(R.string._for_) + " " + res.getString(R.string.month)).toLowerCase());
                } else {
                    plan_value = String.format(Locale.getDefault(), "%.2f", planItem.full_price / 100.0);
                }

                txtValue.setText(String.format("%s%s", currencySymbol, plan_value.replace(".", ",")));
            }
        }

        if (planItem instanceof UserGroupInfo.PlanItemTriannually) {
            if (!with_payment_gateway) {
                txtValue.setText(null);
                txtValidFor.setText(null);

                if (!recurrent) {
                    txtDuration.setText(res.getString(R.string.subscription_duration_triannually_free));
                } else {
                    txtDuration.setText(res.getString(R.string.triannually));
                }
            } else {
                String plan_value;

                if (recurrent) {
                    txtDuration.setText(res.getString(R.string.triannually));

                    txtValidFor.setText((res.getString(R.string._for_) + " " + res.getString(R.string.triannual)).toLowerCase());
                } else {
                    txtDuration.setText(res.getString(R.string.subscription_duration_triannually));
                    txtValidFor.setText(context.getString(R.string.total_amount));
                }

                // installments list is ordered by number of installments
                if (installments != null
                        && installments.size() >= 4) {
                    // Same pattern as quarterly, using the fourth entry (index 3) as the monthly
                    // instalment price.
                    UserGroupInfo.Installment installment = installments.get(3);

                    plan_value = String.format(Locale.getDefault(), "%.2f", installment.price / 100.0);

                    txtValidFor.setText((res.getString(R.string._for_) + " " + res.getString(R.string.month)).toLowerCase());
                } else {
                    plan_value = String.format(Locale.getDefault(), "%.2f", planItem.full_price / 100.0);
                }

                txtValue.setText(String.format("%s%s", currencySymbol, plan_value.replace(".", ",")));
            }
        }

        if (planItem instanceof UserGroupInfo.PlanItemSemiannual) {
            if (!with_payment_gateway) {
                txtValue.setText(null);
                txtValidFor.setText(null);

                if (!recurrent) {
                    txtDuration.setText(res.getString(R.string.subscription_duration_semiannual_free));
                } else {
                    txtDuration.setText(res.getString(R.string.semiannual));
                }
            } else {
                String plan_value;

                if (recurrent) {
                    txtDuration.setText(res.getString(R.string.semiannual));

                    txtValidFor.setText((res.getString(R.string._for_) + " " + res.getString(R.string.semester)).toLowerCase());
                } else {
                    txtDuration.setText(res.getString(R.string.subscription_duration_semiannual));
                    txtValidFor.setText(context.getString(R.string.total_amount));
                }

                // installments list is ordered by number of installments
                if (installments != null
                        && installments.size() >= 6) {
                    // Same pattern, using the sixth entry (index 5). A list with five entries or
                    // fewer falls back to the full price and keeps the recurrence-based validity
                    // text.
                    UserGroupInfo.Installment installment = installments.get(5);

                    plan_value = String.format(Locale.getDefault(), "%.2f", installment.price / 100.0);

                    txtValidFor.setText((res.getString(R.string._for_) + " " + res.getString(R.string.month)).toLowerCase());
                } else {
                    plan_value = String.format(Locale.getDefault(), "%.2f", planItem.full_price / 100.0);
                }

                txtValue.setText(String.format("%s%s", currencySymbol, plan_value.replace(".", ",")));
            }
        }

        if (planItem instanceof UserGroupInfo.PlanItemAnnual) {
            if (!with_payment_gateway) {
                txtValue.setText(null);
                txtValidFor.setText(null);

                if (!recurrent) {
                    txtDuration.setText(res.getString(R.string.subscription_duration_annual_free));
                } else {
                    txtDuration.setText(res.getString(R.string.annual));
                }
            } else {
                String plan_value;

                if (recurrent) {
                    txtDuration.setText(res.getString(R.string.annual));

                    txtValidFor.setText((res.getString(R.string._for_) + " " + res.getString(R.string.year)).toLowerCase());
                } else {
                    txtDuration.setText(res.getString(R.string.subscription_duration_annual));
                    txtValidFor.setText(context.getString(R.string.total_amount));
                }

                // installments list is ordered by number of installments
                if (installments != null
                        && installments.size() >= 12) {
                    // Same pattern, using the twelfth entry (index 11), so the annual price is
                    // shown per month.
                    UserGroupInfo.Installment installment = installments.get(11);

                    plan_value = String.format(Locale.getDefault(), "%.2f", installment.price / 100.0);

                    txtValidFor.setText((res.getString(R.string._for_) + " " + res.getString(R.string.month)).toLowerCase());
                } else {
                    plan_value = String.format(Locale.getDefault(), "%.2f", planItem.full_price / 100.0);
                }

                txtValue.setText(String.format("%s%s", currencySymbol, plan_value.replace(".", ",")));
            }
        }

        if (planItem instanceof UserGroupInfo.PlanItemBiennial) {
            if (!with_payment_gateway) {
                txtValue.setText(null);
                txtValidFor.setText(null);

                if (!recurrent) {
                    txtDuration.setText(res.getString(R.string.subscription_duration_biennial_free));
                } else {
                    txtDuration.setText(res.getString(R.string.biennial));
                }
            } else {
                String plan_value;

                if (recurrent) {
                    txtDuration.setText(res.getString(R.string.biennial));

                    txtValidFor.setText((res.getString(R.string._for_) + " " + res.getString(R.string.bienal)).toLowerCase());
                } else {
                    txtDuration.setText(res.getString(R.string.subscription_duration_biennial));
                    txtValidFor.setText(context.getString(R.string.total_amount));
                }

                // installments list is ordered by number of installments
                if (installments != null
                        && installments.size() >= 24) {
                    // Same pattern, using the twenty-fourth entry (index 23). At least 24
                    // installments are needed before a per-month price is shown.
                    UserGroupInfo.Installment installment = installments.get(23);

                    plan_value = String.format(Locale.getDefault(), "%.2f", installment.price / 100.0);

                    txtValidFor.setText((res.getString(R.string._for_) + " " + res.getString(R.string.month)).toLowerCase());
                } else {
                    plan_value = String.format(Locale.getDefault(), "%.2f", planItem.full_price / 100.0);
                }

                txtValue.setText(String.format("%s%s", currencySymbol, plan_value.replace(".", ",")));
            }
        }

        // Perpetual plans ignore both the recurrent flag and installments. With a gateway, they
        // always show the full price and the total-amount label.
        if (planItem instanceof UserGroupInfo.PlanItemPerpetual) {
            if (!with_payment_gateway) {
                txtValue.setText(null);
                txtValidFor.setText(null);

                txtDuration.setText(res.getString(R.string.subscription_duration_perpetual));
            } else {
                String plan_value = String.format(Locale.getDefault(), "%.2f", planItem.full_price / 100.0);

                txtValue.setText(String.format("%s%s", currencySymbol, plan_value.replace(".", ",")));

                // Puts the "for" word after the perpetual label so that the duration line reads
                // into the price shown beneath it.
                txtDuration.setText(String.format("%s %s", res.getString(R.string.subscription_duration_perpetual), res.getString(R.string._for_)));

                txtValidFor.setText(context.getString(R.string.total_amount));
            }
        }

        // Attaching the view here is what makes it visible in the pager. The same view is then
        // returned as the page key.
        container.addView(inflatedView);

        return inflatedView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the view itself as the key
        // object.
        return view == object;
    }

    /**
     * Returns null for a position that has not been instantiated yet, or whose page was hidden
     * because instance was null. Entries stay after destroyItem, since nothing removes them.
     */
    public Object getPlanItemAt(int index) {
        return itemsByPosition.get(index);
    }

}
