/*
 * Binds rental and purchase records to list rows built from a tvod layout, on the shared media
 * list adapter. For each record it derives a lowercase plural type name, loads a thumbnail from a
 * server path built with it, and writes a date line that reads either as a perpetual purchase or
 * as a rental length with its end date. A status badge and the app's styling follow. Ids and the
 * type kept in the holder feed the popup menu and tap handlers, which call the TvodListener, and
 * binding the last row triggers reload.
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

import com.telraren.eitvcloudapi.model.TvOdInfo;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.model.user.User;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.netondaplay.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.image.ImageLoader;
import app.list.MediaListAdapter;
import app.startup.AppUtils;
import app.startup.ViewStyler;

public class TvodsAdapter extends MediaListAdapter {

    /**
     * Used only to build the popup menus; inflation and strings use the application context.
     */
    private Context context;
    private TvodListener listener4;
    private Instance instance10;
    private LayoutInflater inflater6;

    /**
     * Both base adapter flags are false and its last argument is null.
     */
    public TvodsAdapter(Context context, Instance instance, User user) {
        super(instance, user, false, false, null);
        this.context = context;
        instance10 = instance;
        inflater6 = LayoutInflater.from(EitvApplication.getApplicationInstance());
    }

    @Override
    public RecyclerView.ViewHolder createMediaViewHolder(final ViewGroup parent) {
        View view = inflater6.inflate(R.layout.user_tvods_layout, parent, false);
        return new TvodViewHolder(view);
    }

    /**
     * Handlers read this field at click time; while it is null, clicks do nothing.
     */
    public void setTvodListener(TvodListener tvodListener) {
        listener4 = tvodListener;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);

        if (holder instanceof TvodViewHolder) {
            TvodViewHolder viewHolder = (TvodViewHolder) holder;
            TvOdInfo tvOdInfo = (TvOdInfo) items.get(position);
            // The type is lowercased and an "s" appended, so "Movie" becomes "movies"; the result
            // serves as the path segment and as both the holder's type and path.
            String tvodType = tvOdInfo.subscriptable_type.toLowerCase() + "s";

            viewHolder.id = tvOdInfo.id;
            viewHolder.subscriptableId = tvOdInfo.subscriptable_id;
            viewHolder.subscriptableType = tvodType;
            viewHolder.subscriptablePath = tvodType;

            Context context = EitvApplication.getApplicationInstance();

            // The server address is followed directly by the type with no separator, then "/", the
            // subscriptable id and "/retrieve?format=thumb".
            String url = HttpRequester.SERVER_ADDR_HTTPS + tvodType +
                    "/" + tvOdInfo.subscriptable_id + "/retrieve?format=thumb";
            ImageLoader.load(context, url, viewHolder.thumbnail);

            viewHolder.title.setText(tvOdInfo.name);

            // A duration of "purchase" shows the purchase and perpetual strings; any other
            // duration is treated as a rental period.
            if (tvOdInfo.duration.equals("purchase"))
                viewHolder.date.setText(String.format("%s (%s)", context.getString(R.string.purchase),
                        context.getString(R.string.subscription_duration_perpetual)));
            else {
                String begin = tvOdInfo.current_period_start;
                String end = tvOdInfo.current_period_end;

                Date startDate = null;
                Date endDate = null;

                // Either end may be null; the date text is set only when both parsed dates are
                // non-null.
                if (begin != null)
                    startDate = AppUtils.parseDate(begin, "yyyy-MM-dd");

                if (end != null)
                    endDate = AppUtils.parseDate(end, "yyyy-MM-dd");

                if ((startDate != null) && (endDate != null))
                {
                    // The gap is truncated to whole days. More than 2 days shows a day count,
                    // otherwise hours as days times 24, so 5 days reads "5 days", 2 days reads "48
                    // hours" and under one day reads "0 hours".
                    long dif = endDate.getTime() - startDate.getTime();
                    long days = TimeUnit.MILLISECONDS.toDays(dif);

                    String duration = days > 2 ? context.getString(R.string._for_) + " " + days + " " +
                            context.getString(R.string.days): context.getString(R.string._for_)
                            + " " + days * 24 + " " + context.getString(R.string.hours);

                    // The end date is rewritten from year-month-day to day/month/year; if parsing
                    // throws, the raw string is kept.
                    String aux = tvOdInfo.current_period_end;

                    try {
                        java.text.SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        Date dd = sd.parse(tvOdInfo.current_period_end);
                        java.text.SimpleDateFormat se = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                        aux = se.format(dd);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The final text is the rental string and the duration phrase, then on a new
                    // line the duration label and the end date.
                    String data = "\n" + context.getString(R.string.duration) + ": " + aux;

                    viewHolder.date.setText(context.getString(R.string.rental) + " " + duration +  data);
                }
            }

            // Three known statuses map to a label and badge color; other values set neither.
            switch (tvOdInfo.status) {
                case "paid":
                    viewHolder.situation.setText(context.getResources().getString(R.string.subscription_status_paid));
                    viewHolder.situation.setBackgroundColor(ContextCompat.getColor(context,
                            R.color.status_paid_color));
                    break;
                case "pending":
                    viewHolder.situation.setText(context.getResources().getString(R.string.subscription_status_pending));
                    viewHolder.situation.setBackgroundColor(ContextCompat.getColor(context,
                            R.color.status_pending_color));
                    break;
                case "expired":
                    viewHolder.situation.setText(context.getResources().getString(R.string.subscription_status_expired));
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
            ViewStyler.styleText(viewHolder.title, instance10);
            ViewStyler.styleText(viewHolder.date, instance10);
        }
        // Binding the last item asks the listener to reload, giving page-by-page loading.
        if (listener != null)
            if (position == items.size() - 1)
                listener.reload();
    }

    /**
     * Keeps the record id for info, and the subscriptable id plus the derived type, stored twice
     * as type and path, for view; click handlers read them at click time.
     */
    public class TvodViewHolder extends RecyclerView.ViewHolder {

        String id;
        String subscriptableId;
        String subscriptableType;
        String subscriptablePath;
        LinearLayout layout;
        AppCompatImageView thumbnail;
        AppCompatTextView title;
        AppCompatTextView date;
        AppCompatTextView situation;
        AppCompatImageView menu;

        public TvodViewHolder(View itemView) {
            super(itemView);

            layout = itemView.findViewById(R.id.tvod_main_layout);

            thumbnail = itemView.findViewById(R.id.tvod_thumbnail);
            title = itemView.findViewById(R.id.tvod_title);
            date = itemView.findViewById(R.id.tvod_date);
            situation = itemView.findViewById(R.id.tvod_situation);
            menu = itemView.findViewById(R.id.tvod_menu);

            // The menu button opens a popup anchored on itself. View passes the subscriptable id,
            // type and path, info passes the record id, and every item click returns true.
            View.OnClickListener onClickListener4 = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PopupMenu popup = new PopupMenu(context, menu);
                    popup.getMenuInflater().inflate(R.menu.popup_user_tvod, popup.getMenu());
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.view_tvod_id:
                                    if (listener4 != null)
                                        listener4.onTvodView(subscriptableId, subscriptableType, subscriptablePath);
                                    break;
                                case R.id.info_tvod_id:
                                    if (listener4 != null)
                                        listener4.onTvodInfo(id);
                                    break;
                            }
                            return true;
                        }
                    });
                    popup.show();
                }
            };

            menu.setOnClickListener(onClickListener4);

            // The thumbnail, title, date and badge share this handler, which opens the view with
            // the bound subscriptable id, type and path.
            View.OnClickListener onClickListener5 = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener4 != null)
                        listener4.onTvodView(subscriptableId, subscriptableType, subscriptablePath);
                }
            };

            thumbnail.setOnClickListener(onClickListener5);

            title.setOnClickListener(onClickListener5);

            date.setOnClickListener(onClickListener5);

            situation.setOnClickListener(onClickListener5);
        }
    }
}
