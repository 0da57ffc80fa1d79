/*
 * Binds subscription records to list rows built from a subscription layout, on the shared media
 * list adapter that holds the items and the reload listener. Each row gets a thumbnail fetched by
 * user group id, the plan name, a duration label, a colored status badge and the app's styling.
 * The bound group id is kept in the row's holder so clicks can report it: the overflow menu offers
 * view or info, and tapping the thumbnail, title, date or badge means view. Both go to the
 * SubscriptionListener set through setSubscriptionListener, and binding the last row triggers
 * reload.
 */
package app.achievement;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telraren.eitvcloudapi.model.SubscriptionInfo;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.model.user.User;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.netondaplay.R;

import app.image.ImageLoader;
import app.list.MediaListAdapter;
import app.startup.ViewStyler;

public class SubscriptionsAdapter extends MediaListAdapter {

    /**
     * Used only to build the popup menus; inflation and strings use the application context
     * instead.
     */
    private Context context;
    private SubscriptionListener listener3;
    private Instance instance9;
    private LayoutInflater inflater5;

    /**
     * loadsData and triggerStart go straight to the base adapter; the subscriptions fragment
     * passes false for both.
     */
    public SubscriptionsAdapter(Context context, Instance instance, User user, boolean loadsData, boolean triggerStart) {
        super(instance, user, loadsData, triggerStart, null);
        this.context = context;
        instance9 = instance;
        inflater5 = LayoutInflater.from(EitvApplication.getApplicationInstance());
    }

    @Override
    public RecyclerView.ViewHolder createMediaViewHolder(final ViewGroup parent) {
        View view = inflater5.inflate(R.layout.user_subscription_layout, parent, false);
        return new SubscriptionViewHolder(view);
    }

    /**
     * Click handlers read this field at click time, so it may be set after rows exist; while it is
     * null, clicks do nothing.
     */
    public void setSubscriptionListener(SubscriptionListener subscriptionListener) {
        listener3 = subscriptionListener;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);

        if (holder instanceof SubscriptionViewHolder) {
            SubscriptionViewHolder viewHolder = (SubscriptionsAdapter.SubscriptionViewHolder) holder;
            SubscriptionInfo subscriptionInfo = (SubscriptionInfo) items.get(position);

            // Stored on the holder because rows are rebound as they are recycled; the click
            // handlers report whichever group id was bound last.
            viewHolder.groupId = subscriptionInfo.user_group_id;

            Context context = EitvApplication.getApplicationInstance();

            // The path is the server address, "/user_groups/", the group id and
            // "/retrieve?format=thumb", so group id 42 gives
            // ".../user_groups/42/retrieve?format=thumb".
            String url = HttpRequester.SERVER_ADDR_HTTPS + "/user_groups/" +
                    subscriptionInfo.user_group_id + "/retrieve?format=thumb";
            ImageLoader.load(context, url, viewHolder.thumbnail);

            viewHolder.title.setText(subscriptionInfo.name);

            // The label depends on both the period and whether the plan renews; see
            // getDurationLabel.
            viewHolder.date.setText(getDurationLabel(subscriptionInfo.duration, subscriptionInfo.recurrent));

            // Four known statuses, including canceled, map to a label and badge color; other
            // values set neither.
            switch (subscriptionInfo.status) {
                case "paid":
                    viewHolder.situation.setText(context.getString(R.string.subscription_status_paid));
                    viewHolder.situation.setBackgroundColor(ContextCompat.getColor(context,
                            R.color.status_paid_color));
                    break;
                case "pending":
                    viewHolder.situation.setText(context.getString(R.string.subscription_status_pending));
                    viewHolder.situation.setBackgroundColor(ContextCompat.getColor(context,
                            R.color.status_pending_color));
                    break;
                case "canceled":
                    viewHolder.situation.setText(context.getString(R.string.subscription_status_canceled));
                    viewHolder.situation.setBackgroundColor(ContextCompat.getColor(context,
                            R.color.status_canceled_color));
                    break;
                case "expired":
                    viewHolder.situation.setText(context.getString(R.string.subscription_status_expired));
                    viewHolder.situation.setBackgroundColor(ContextCompat.getColor(context,
                            R.color.status_expired_color));
                    break;
            }

            // When tinting is on, the row background is the body font color at 15% alpha.
            if (ViewStyler.useTintedBackground())
            {
                int backgroundColor = ViewStyler.adjustAlpha(Color.parseColor(EitvApplication.instanceInfo.color_body_font), 0.15f);
                viewHolder.layout.setBackgroundColor(backgroundColor);
            }

            ViewStyler.styleText(viewHolder.title, instance9);
            ViewStyler.styleText(viewHolder.date, instance9);
        }
        // Binding the last item asks the listener to reload, giving page-by-page loading.
        if (listener != null)
            if (position == items.size() - 1)
                listener.reload();
    }

    /**
     * Recurrent plans use the short period string. Non-recurrent plans take the longer duration
     * string and drop its last word by cutting at the last space, so a string "a b c" becomes "a
     * b". Each such string needs a space, since lastIndexOf returning -1 would make substring
     * throw. Perpetual ignores recurrent, and an unmatched duration returns the empty string.
     */
    private String getDurationLabel(String duration, boolean recurrent) {
        String label = "";
        Context context = EitvApplication.getApplicationInstance();
        switch (duration) {
            case "monthly":
                if (recurrent)
                    label = context.getString(R.string.monthly);
                else
                {
                    String aux = context.getString(R.string.subscription_duration_monthly);
                    label = aux.substring(0, aux.lastIndexOf(" "));
                }
                break;
            case "quarterly":
                if (recurrent)
                    label = context.getString(R.string.quarterly);
                else
                {
                    String aux = context.getString(R.string.subscription_duration_quarterly);
                    label = aux.substring(0, aux.lastIndexOf(" "));
                }
                break;
            case "semiannual":
                if (recurrent)
                    label = context.getString(R.string.semiannual);
                else
                {
                    String aux = context.getString(R.string.subscription_duration_semiannual);
                    label = aux.substring(0, aux.lastIndexOf(" "));
                }
                break;
            case "triannually":
                if (recurrent)
                    label = context.getString(R.string.triannually);
                else
                {
                    String aux = context.getString(R.string.subscription_duration_triannually);
                    label = aux.substring(0, aux.lastIndexOf(" "));
                }
                break;
            case "biennial":
                if (recurrent)
                    label = context.getString(R.string.biennial);
                else
                {
                    String aux = context.getString(R.string.subscription_duration_biennial);
                    label = aux.substring(0, aux.lastIndexOf(" "));
                }
                break;
            case "annual":
                if (recurrent)
                    label = context.getString(R.string.annual);
                else
                {
                    String aux = context.getString(R.string.subscription_duration_annual);
                    label = aux.substring(0, aux.lastIndexOf(" "));
                }
                break;
            case "perpetual":
                label = context.getString(R.string.subscription_duration_perpetual);
                break;
        }
        return label;
    }

    /**
     * Wires its click handlers once at creation; they read groupId and listener3 at click time, so
     * they stay correct for whatever row the holder is later bound to.
     */
    public class SubscriptionViewHolder extends RecyclerView.ViewHolder {

        String groupId;
        LinearLayout layout;
        AppCompatImageView thumbnail;
        AppCompatTextView title;
        AppCompatTextView date;
        AppCompatTextView situation;
        AppCompatImageView menu;

        public SubscriptionViewHolder(View itemView) {
            super(itemView);

            layout = itemView.findViewById(R.id.subscription_main_layout);

            thumbnail = itemView.findViewById(R.id.subscription_thumbnail);
            title = itemView.findViewById(R.id.subscription_title);
            date = itemView.findViewById(R.id.subscription_date);
            situation = itemView.findViewById(R.id.subscription_situation);
            menu = itemView.findViewById(R.id.subscription_menu);

            // The menu button opens a popup anchored on itself, inflated anew on each click. The
            // view and info items pass the bound group id on, and every item click returns true as
            // handled.
            View.OnClickListener onClickListener3 = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PopupMenu popup = new PopupMenu(context, menu);
                    popup.getMenuInflater().inflate(R.menu.popup_user_plans, popup.getMenu());
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.view_plan_id:
                                    if (listener3 != null)
                                        listener3.onPlanView(groupId);
                                    break;
                                case R.id.info_plan_id:
                                    if (listener3 != null)
                                        listener3.onPlanInfo(groupId);
                                    break;
                            }

                            return true;
                        }
                    });
                    popup.show();
                }
            };

            menu.setOnClickListener(onClickListener3);

            // The thumbnail, title, date and badge share this one handler, which opens the plan
            // view.
            View.OnClickListener onClickListener4 = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener3 != null)
                        listener3.onPlanView(groupId);
                }
            };

            thumbnail.setOnClickListener(onClickListener4);

            title.setOnClickListener(onClickListener4);

            date.setOnClickListener(onClickListener4);

            situation.setOnClickListener(onClickListener4);
        }
    }
}
