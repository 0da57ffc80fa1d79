/*
 * Drives a download button and label for one media item. When the view is built, it looks up the
 * media's stored download. For rentals, it re-derives expiry and status from the subscription end
 * date, then shows a label, colour and icon for that status. A tap on either view cancels,
 * resumes, passes on or starts the download depending on its status, with confirmation dialogs for
 * cancel and resume. Status callbacks post label updates to the UI thread, and applyStatus ignores
 * them once onDestroyView has released the views.
 */
package app.download;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;

import app.base.BaseFragment;
import app.dialogs.DialogHelper;
import app.startup.ViewStyler;
import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.model.downloads.DownloadInfo;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.model.user.User;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.netondaplay.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class MediaDownloadFragment extends BaseFragment implements DownloadStatusListener {
    private GeneralMediaInfo media;
    private View contentView;
    private LinearLayout statusLayout;
    private AppCompatImageButton statusButton;
    private AppCompatTextView statusText;
    private DownloadActionListener actionListener;
    /**
     * Read once from the application when the fragment is constructed; setInstance does not change
     * it. onCreateView only checks it for null before showing the start label.
     */
    private Instance currentInstance = EitvApplication.getApplicationInstance().getCurrentInstance();
    private User user;

    private void toggleDownload() {
        if (getActivity() != null) {
            // The download is looked up by media id on every tap, so the action follows its
            // current stored status.
            final DownloadInfo download = DownloadManager2.getInstance().findDownloadInfo(media.id);
            if (download != null) {
                switch (download.status) {
                    case DownloadInfo.RUNNING:
                        // The task is handed to the confirmation dialog. When it runs, the
                        // download is cancelled and deleted, and the control returns to the start
                        // label in the instance's body font colour.
                        Runnable cancelDownloadTask = new Runnable() {
                            @Override
                            public void run() {
                                DownloadManager2.getInstance().cancelDownload(download);
                                DownloadManager2.getInstance().deleteDownload(download);
                                int color = Color.parseColor(EitvApplication.instanceInfo.color_body_font);
                                applyStatus(getString(R.string.download), color, R.drawable.download_start);
                            }
                        };

                        DialogHelper.showSimpleDialog(getContext(), getInstance(), "", getString(R.string.download_cancel_confirmation), cancelDownloadTask);
                        break;
                    case DownloadInfo.PAUSED:
                    case DownloadInfo.ERROR:
                        // Paused and failed downloads resume with this fragment as the status
                        // listener, so later callbacks update the label.
                        Runnable resumeDownloadTask = new Runnable() {
                            @Override
                            public void run() {
                                DownloadManager2.getInstance().resumeDownload(download, MediaDownloadFragment.this);
                            }
                        };
                        DialogHelper.showSimpleDialog(getContext(), getInstance(), "", getString(R.string.download_resume_confirmation), resumeDownloadTask);
                        break;
                    // Finished downloads are passed to the action listener. An expired download,
                    // or any other status, has no case and the tap does nothing.
                    case DownloadInfo.FINISHED:
                        DownloadActionListener caller = actionListener;
                        if (caller != null) {
                            caller.onDownloadClick(download);
                        }
                        break;
                }
            } else {
                // With no stored download, the queue label with no icon is shown at once, and the
                // download starts with this fragment as its listener.
                applyStatus(getString(R.string.download_queue),
                        getResources().getColor(R.color.downloading_text_color),
                        0);
                DownloadManager2.getInstance().startDownload(media, this);
            }
        }
    }

    private void applyStatus(final String status, final int color, final int iconResId) {
        // statusText is null once onDestroyView has run, so callbacks that arrive later change
        // nothing.
        if (statusText != null) {
            statusText.setText(status);
            statusText.setTextColor(color);

            // Icon 0 hides the button and leaves only the text to tap; resource IDs are never 0.
            if (iconResId == 0) {
                statusButton.setVisibility(View.GONE);
            } else {
                statusButton.setVisibility(View.VISIBLE);
                statusButton.setImageResource(iconResId);
            }
        }
    }

    public void setMedia(GeneralMediaInfo media) {
        this.media = media;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.media_download_frag_layout, container, false);
        statusLayout = contentView.findViewById(R.id.media_download_main_layout);

        statusText = contentView.findViewById(R.id.media_download_text);
        statusButton = contentView.findViewById(R.id.media_download_btn);
        // Styled from the application's current instance, not from the currentInstance field.
        ViewStyler.styleButton(statusButton, EitvApplication.getApplicationInstance().getCurrentInstance());

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDownload();
            }
        };

        // Button and label share one listener, so a tap on either toggles the download.
        statusButton.setOnClickListener(clickListener);
        statusText.setOnClickListener(clickListener);

        // Without a user nothing below runs, and the layout's own state is shown.
        if (user != null) {
            DownloadManager2 manager = DownloadManager2.getInstance();
            DownloadInfo download = manager.findDownloadInfo(media.id);
            if (download != null) {
                // For a rental subscription, the stored status is replaced whatever it was. It
                // becomes FINISHED if the period end is still ahead and EXPIRED otherwise.
                if (media.tvod_subscription != null && media.tvod_subscription.duration.equals("rental")) {
                    String origDate = media.tvod_subscription.current_period_end;
                    // Parsed as year-month-day in the default time zone, giving epoch milliseconds
                    // at midnight at the start of that day.
                    DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    try {
                        download.expirationDate = format.parse(origDate).getTime();
                    } catch (ParseException e) {
                        e.printStackTrace();
                        // An unparseable date is set two days back, now minus 172,800,000 ms, so
                        // the check below always marks the download EXPIRED.
                        download.expirationDate = System.currentTimeMillis() - TimeUnit.MILLISECONDS.convert(2, TimeUnit.DAYS);
                    }

                    if (download.expirationDate < System.currentTimeMillis()) {
                        download.status = DownloadInfo.EXPIRED;
                    } else {
                        download.status = DownloadInfo.FINISHED;
                        // Only a rental that is still valid resets the manager's sync time.
                        DownloadManager2.getInstance().resetSyncTime();
                    }
                }

                // RUNNING shows the queue label until the first progress callback arrives. It is
                // the only case that registers this fragment for callbacks.
                switch (download.status) {
                    case DownloadInfo.RUNNING:
                        applyStatus(getString(R.string.download_queue),
                                getResources().getColor(R.color.downloading_text_color),
                                0);
                        DownloadManager2.getInstance().setListener(download, this);
                        break;
                    case DownloadInfo.PAUSED:
                        applyStatus(getString(R.string.download_paused),
                                getResources().getColor(R.color.downloading_text_color),
                                R.drawable.download_paused);
                        break;
                    case DownloadInfo.FINISHED:
                        applyStatus(getString(R.string.download_ok),
                                getResources().getColor(R.color.download_ok_text_color),
                                R.drawable.download_ok);
                        break;
                    case DownloadInfo.ERROR:
                        applyStatus(getString(R.string.download_fail),
                                getResources().getColor(R.color.download_error_text_color),
                                R.drawable.download_error);
                        break;
                }
            } else {
                if (currentInstance != null) {
                    // Not downloaded yet: the start label uses the instance's body font colour,
                    // parsed from its colour string.
                    int color = Color.parseColor(EitvApplication.instanceInfo.color_body_font);
                    applyStatus(getString(R.string.download), color, R.drawable.download_start);
                }
            }
        }

        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views are recycled and every reference is dropped. Nulling statusText is what turns
        // later status callbacks into no-ops in applyStatus.
        recycleViews(statusLayout);
        statusLayout = null;
        currentInstance = null;
        media = null;
        statusText = null;
        statusButton = null;
        contentView = null;
    }

    @Override
    public void onDownloadPaused(final DownloadInfo info) {
        // The label change is posted to the UI thread; with no activity attached, the update is
        // dropped.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    applyStatus(getString(R.string.download_paused),
                            getResources().getColor(R.color.downloading_text_color),
                            R.drawable.download_paused);
                }
            });
        }
    }

    @Override
    public void onDownloadProgress(final DownloadInfo info) {
        // Progress for a download that is no longer running is dropped before any UI work.
        if (info.status != DownloadInfo.RUNNING)
            return;

        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // At 100% the control reads as finished. Otherwise a value such as 75 shows
                    // the downloading text followed by " 75%", with the icon hidden.
                    if (info.downloadedPercentage < 100) {
                        applyStatus(getString(R.string.downloading) + " " + info.downloadedPercentage + "%",
                                getResources().getColor(R.color.downloading_text_color),
                                0);
                    } else {
                        applyStatus(getString(R.string.download_ok),
                                getResources().getColor(R.color.download_ok_text_color),
                                R.drawable.download_ok);
                    }
                }
            });
        }
    }

    @Override
    public void onDownloadComplete(DownloadInfo download) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    applyStatus(getString(R.string.download_ok),
                            getResources().getColor(R.color.download_ok_text_color),
                            R.drawable.download_ok);
                }
            });
        }
    }

    @Override
    public void onDownloadFailed(DownloadInfo download) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    applyStatus(getString(R.string.download_fail),
                            getResources().getColor(R.color.download_error_text_color),
                            R.drawable.download_error);
                }
            });
        }
    }

    @Override
    public void setInstance(Instance instance) {
    }

    @Override
    public void setUser(User user) {
        // Must be set before onCreateView for the initial download status to be shown.
        this.user = user;
    }

    @Override
    public void onDownloadQueued(DownloadInfo download) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Uses the same label and hidden icon that toggleDownload shows when it starts
                    // a new download.
                    applyStatus(getString(R.string.download_queue),
                            getResources().getColor(R.color.downloading_text_color),
                            0);
                }
            });
        }
    }

    public void setActionListener(DownloadActionListener actionListener) {
        // Receives taps on finished downloads.
        this.actionListener = actionListener;
    }
}
