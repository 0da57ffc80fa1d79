/*
 * Binds donation records to list rows built from a donation layout, on top of a shared media list
 * adapter that holds the items and the reload listener. Each row shows the donation name, an
 * amount built from integer cents with the instance's currency symbol, and a colored status badge,
 * then gets the app's text and background styling. Binding the last position calls the listener's
 * reload, which the fragment uses to fetch the next page.
 */
package app.achievement;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telraren.eitvcloudapi.model.Donation;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.model.user.User;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.netondaplay.R;

import java.util.Locale;

import app.list.MediaListAdapter;
import app.startup.ViewStyler;

public class DonationsAdapter extends MediaListAdapter {

    private Instance instance8;
    private LayoutInflater inflater4;

    /**
     * Both flags passed to the base adapter are false and its last argument is null; the inflater
     * is taken from the application context.
     */
    public DonationsAdapter(Instance instance, User user) {
        super(instance, user, false, false, null);
        instance8 = instance;
        inflater4 = LayoutInflater.from(EitvApplication.getApplicationInstance());
    }

    @Override
    public RecyclerView.ViewHolder createMediaViewHolder(final ViewGroup parent) {
        View view = inflater4.inflate(R.layout.user_donation_layout, parent, false);
        return new DonationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The base class binds first; only donation holders are filled in below, and other holder
        // types are left to it.
        super.onBindViewHolder(holder, position);

        if (holder instanceof DonationViewHolder)
        {
            DonationViewHolder viewHolder = (DonationsAdapter.DonationViewHolder) holder;
            // Every item reaching a donation holder is expected to be a Donation, which is all the
            // fragment adds.
            Donation donation = (Donation) items.get(position);

            viewHolder.title.setText(donation.name);

            // The value is held in cents: it is divided by 100, formatted with two decimals in the
            // device locale, and any period becomes a comma, so 1234 gives "12,34" and 5 gives
            // "0,05".
            String cents = String.format(Locale.getDefault(), "%.2f", (double)donation.value / 100).replace(".", ",");
            viewHolder.value.setText(String.format("%s%s", EitvApplication.instanceInfo.subscription_currency_symbol, cents));

            Context context = EitvApplication.getApplicationInstance();

            // Maps the three known status strings to a label and badge color; any other status
            // sets neither.
            switch (donation.status) {
                case "paid":
                    viewHolder.status.setText(context.getResources().getString(R.string.subscription_status_paid));
                    viewHolder.status.setBackgroundColor(ContextCompat.getColor(context,
                            R.color.status_paid_color));
                    break;
                case "pending":
                    viewHolder.status.setText(context.getResources().getString(R.string.subscription_status_pending));
                    viewHolder.status.setBackgroundColor(ContextCompat.getColor(context,
                            R.color.status_pending_color));
                    break;
                case "expired":
                    viewHolder.status.setText(context.getResources().getString(R.string.subscription_status_expired));
                    viewHolder.status.setBackgroundColor(ContextCompat.getColor(context,
                            R.color.status_expired_color));
                    break;
            }
            // When tinting is on, the row background is the body font color at 15% alpha.
            if (ViewStyler.useTintedBackground())
            {
                int backgroundColor = ViewStyler.adjustAlpha(Color.parseColor(EitvApplication.instanceInfo.color_body_font), 0.15f);
                viewHolder.layout.setBackgroundColor(backgroundColor);
            }
            ViewStyler.styleText(viewHolder.title, instance8);
            ViewStyler.styleText(viewHolder.value, instance8);
        }
        // Binding the last item asks the listener to reload, so pages are fetched one by one as
        // the user scrolls.
        if (listener != null)
            if (position == items.size() - 1)
                listener.reload();
    }

    /**
     * Holds the row layout and its three text views, looked up once per inflated view.
     */
    public class DonationViewHolder extends RecyclerView.ViewHolder {

        LinearLayout layout;
        AppCompatTextView title;
        AppCompatTextView value;
        AppCompatTextView status;

        public DonationViewHolder(View itemView) {
            super(itemView);

            layout = itemView.findViewById(R.id.donation_main_layout);

            title = itemView.findViewById(R.id.donation_title);
            value = itemView.findViewById(R.id.donation_value);
            status = itemView.findViewById(R.id.donation_situation);

        }
    }
}
