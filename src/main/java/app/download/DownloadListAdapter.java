/*
 * Binds stored downloads into list rows that show a thumbnail, a name, an optional description, a
 * coloured status line with an icon, and an expiration date. Each bind stores the DownloadInfo as
 * the row's tag and registers the adapter's status listener for that download with
 * DownloadManager2. The row's click handlers read the tag back and pass it to the action listener.
 * Clicks and long clicks on one row are throttled together to one per second, and binding the last
 * position calls the inherited listener's reload.
 */
package app.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.list.MediaListAdapter;
import com.telraren.eitvcloudapi.model.downloads.DownloadInfo;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.model.user.User;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.netondaplay.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DownloadListAdapter extends MediaListAdapter {
    private LayoutInflater inflater;
    private DownloadActionListener actionListener;

    /**
     * Keeps an inflater from the given context because createMediaViewHolder only receives the
     * parent view.
     */
    DownloadListAdapter(Context context, Instance instance, User user) {
        super(instance, user, false, false, null);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder createMediaViewHolder(ViewGroup parent) {
        View rootView = inflater.inflate(R.layout.download_item_layout, parent, false);
        return new DownloadViewHolder(rootView);
    }

    void setActionListener(DownloadActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Handed to DownloadManager2 for each download as its row is bound, so rows bound before it is
     * set register a null listener.
     */
    private DownloadStatusListener statusListener;

    void setStatusListener(DownloadStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder itemViewHolder, final int position) {
        // The superclass binds first. Only rows built by createMediaViewHolder are filled in
        // below, but the reload check at the end runs for every row type.
        super.onBindViewHolder(itemViewHolder, position);
        Bitmap thumbBitmap;
        if (itemViewHolder instanceof DownloadViewHolder) {
            DownloadViewHolder derivedHolder = (DownloadViewHolder) itemViewHolder;
            Object item = items.get(position);
            // The cast assumes that any item reaching a DownloadViewHolder is a DownloadInfo; an
            // item of another type would throw ClassCastException.
            DownloadInfo download = (DownloadInfo) item;

            if (download == null) {
                return;
            }
            // Holders are recycled, so the tag is reset on every bind. The click handlers read the
            // download from this tag, not from a position.
            derivedHolder.itemLayout.setTag(download);

            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                // Loads thumb.png from the download's folder in ARGB_8888. If the file is missing,
                // decodeFile returns null and the thumbnail is cleared.
                thumbBitmap = BitmapFactory.decodeFile(download.path.concat("/thumb.png"), options);
                derivedHolder.thumbView.setImageBitmap(thumbBitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }

            derivedHolder.nameView.setText(download.mediaInfo.name);

            String description = download.mediaInfo.description;
            // Null and empty descriptions both hide the view, so a recycled row never keeps an
            // older description.
            if (description == null || description.isEmpty()) {
                derivedHolder.descView.setVisibility(View.GONE);
            } else {
                derivedHolder.descView.setText(download.mediaInfo.description);
                derivedHolder.descView.setVisibility(View.VISIBLE);
            }


            // Strings and colours come from the application context, not from the row's own
            // context.
            Context context = EitvApplication.getApplicationInstance();
            switch (download.status) {
                case DownloadInfo.RUNNING:
                    // A running download at 100% is shown as finished. Below that the percentage
                    // is appended, e.g. 42 gives the downloading text followed by " 42%", and 0
                    // hides the icon.
                    if (download.downloadedPercentage < 100) {
                        setStatus(derivedHolder, context.getString(R.string.downloading) + " " + download.downloadedPercentage + "%",
                                context.getResources().getColor(R.color.downloading_text_color),
                                0);
                    } else {
                        setStatus(derivedHolder, context.getString(R.string.download_ok),
                                context.getResources().getColor(R.color.download_ok_text_color),
                                R.drawable.download_ok);
                    }
                    break;
                case DownloadInfo.PAUSED:
                    setStatus(derivedHolder, context.getString(R.string.download_paused),
                            context.getResources().getColor(R.color.downloading_text_color),
                            R.drawable.download_paused);
                    break;
                case DownloadInfo.FINISHED:
                    setStatus(derivedHolder, context.getString(R.string.download_ok),
                            context.getResources().getColor(R.color.download_ok_text_color),
                            R.drawable.download_ok);
                    break;
                case DownloadInfo.ERROR:
                    setStatus(derivedHolder, context.getString(R.string.download_fail),
                            context.getResources().getColor(R.color.download_error_text_color),
                            R.drawable.download_error);
                    break;
                case DownloadInfo.EXPIRED:
                    setStatus(derivedHolder, context.getString(R.string.download_expired),
                            context.getResources().getColor(R.color.download_error_text_color),
                            R.drawable.download_error);
                    break;
            }

            // expirationDate is in epoch milliseconds. Zero or negative means no expiry and hides
            // the line; a positive value is printed as day/month/year after the expire_in label.
            if (download.expirationDate > 0) {
                DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                Date expireDate = new Date(download.expirationDate);
                String expireDateStr = dateFormat.format(expireDate);
                derivedHolder.expirationView.setText(String.format(Locale.getDefault(), "%s: %s", context.getString(R.string.expire_in), expireDateStr));
                derivedHolder.expirationView.setVisibility(View.VISIBLE);
            } else {
                derivedHolder.expirationView.setVisibility(View.GONE);
            }

            // Runs on every bind, so the manager is given statusListener again each time a row
            // scrolls back into view.
            DownloadManager2.getInstance().setListener(download, statusListener);
        }

        if (listener != null) {
            // With five items, binding position 4 triggers reload.
            if (position == items.size() - 1) {
                listener.reload();
            }
        }
    }

    /**
     * Resource 0 means no icon. Android resource IDs are never 0, so 0 hides the status icon
     * instead of showing a blank one.
     */
    private void setStatus(DownloadViewHolder derivedHolder, String status, int color, int resource) {
        derivedHolder.statusText.setText(status);
        derivedHolder.statusText.setTextColor(color);

        if (resource == 0) {
            derivedHolder.statusIcon.setVisibility(View.GONE);
        } else {
            derivedHolder.statusIcon.setVisibility(View.VISIBLE);
            derivedHolder.statusIcon.setImageResource(resource);
        }
    }

    public class DownloadViewHolder extends RecyclerView.ViewHolder {
        /**
         * One timestamp per row, shared by click and long click, so either gesture blocks the
         * other for a second.
         */
        private long lastClickTime = 0;
        FrameLayout itemLayout;
        AppCompatImageView thumbView;
        AppCompatTextView nameView;
        AppCompatTextView descView;
        AppCompatTextView statusText;
        AppCompatImageView statusIcon;
        AppCompatTextView expirationView;

        public DownloadViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.download_item_layout);
            thumbView = itemView.findViewById(R.id.download_thumb);
            nameView = itemView.findViewById(R.id.download_media_name);
            descView = itemView.findViewById(R.id.download_media_desc);
            statusText = itemView.findViewById(R.id.download_status_text);
            statusIcon = itemView.findViewById(R.id.download_status_image);
            expirationView = itemView.findViewById(R.id.download_expiration);

            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignore clicks that come within a second of the previous one
                    if ((System.currentTimeMillis() - lastClickTime) < 1000)
                        return;
                    // The time is recorded only when a click is accepted, so the one-second window
                    // always counts from the last accepted gesture.
                    lastClickTime = System.currentTimeMillis();

                    if (actionListener != null) {
                        actionListener.onDownloadClick((DownloadInfo) v.getTag());
                    }
                }
            });

            itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true while throttled consumes the long press, so no ordinary click
                    // follows it.
                    if ((System.currentTimeMillis() - lastClickTime) < 1000)
                        return true;
                    lastClickTime = System.currentTimeMillis();

                    if (actionListener != null) {
                        actionListener.onDownloadLongClick((DownloadInfo) v.getTag());
                        return true;
                    }

                    // With no action listener the long press is not consumed. lastClickTime was
                    // just set, though, so the click Android delivers after it falls inside the
                    // one-second window and is dropped.
                    return false;
                }
            });
        }
    }
}
