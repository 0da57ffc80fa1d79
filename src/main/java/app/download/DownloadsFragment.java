/*
 * Lists the downloads stored by DownloadManager2, keeps each row current from status callbacks,
 * and routes taps on rows. Loading runs on the UI thread: the stored infos are read, then
 * syncDownloads either returns false and the list is filled at once, or returns true and sets
 * busy, after which the DownloadCallback methods fill the list. While busy is true, taps and long
 * taps are ignored; sync start, sync completion or an applied status update clears it. A media set
 * through setPendingMedia is started once the adapter exists, and the next queued or failed
 * callback reloads the list.
 */
package app.download;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.base.GeneralMediaListFragment;
import app.dialogs.DialogHelper;
import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.model.downloads.DownloadInfo;
import com.telraren.netondaplay.R;

import java.util.LinkedList;
import java.util.List;

public class DownloadsFragment extends GeneralMediaListFragment implements DownloadStatusListener, DownloadActionListener, DownloadCallback {
    private DownloadListAdapter adapter;
    /**
     * Outer listener that receives clicks on finished or expired downloads and every accepted long
     * click.
     */
    private DownloadActionListener actionListener;
    /**
     * Serializes the two click handlers while they check busy.
     */
    private final Object lock = new Object();
    /**
     * pendingMedia is consumed by setupAdapter. pendingRefresh marks that a reload is owed after
     * the download it started reports queued or failed.
     */
    private GeneralMediaInfo pendingMedia;
    private boolean busy;
    private boolean pendingRefresh;

    private void loadDownloads() {
        Activity activity = getActivity();
        if (activity != null) {
            // Everything here, including the manager calls, runs on the UI thread. With no
            // activity attached, nothing is loaded.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LinkedList<DownloadInfo> downloads = DownloadManager2.getInstance().loadDownloadInfos();
                    if (downloads == null || downloads.size() == 0) {
                        progressBar.setVisibility(View.GONE);
                        noDataTextView.setText(R.string.no_data_available);
                        noDataTextView.setVisibility(View.VISIBLE);
                    } else {
                        // The progress bar and the updating text stay visible until setItems below
                        // or the sync callbacks hide them.
                        progressBar.setVisibility(View.VISIBLE);
                        noDataTextView.setVisibility(View.VISIBLE);
                        noDataTextView.setText(getString(R.string.download_updating));

                        // A true result means the results arrive later through onSyncStart,
                        // onItemSynced and onSyncComplete.
                        busy = DownloadManager2.getInstance().syncDownloads(downloads, DownloadsFragment.this);

                        if (!busy) {
                            progressBar.setVisibility(View.GONE);
                            noDataTextView.setVisibility(View.GONE);
                            setItems(downloads);
                        }
                    }
                }
            });
        }
    }

    private void setupAdapter() {
        // Each call builds a new adapter that replaces any earlier one, so reloadData rebuilds the
        // list from scratch.
        adapter = new DownloadListAdapter(getContext(), getInstance(), getUser());
        adapter.setHeaderTitle(getString(R.string.my_downloads));
        adapter.addHeader();
        adapter.setActionListener(this);
        adapter.setStatusListener(this);
        setShowingNextEvents(true);
        mediaRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Without a context, both the pending media and the load are skipped, leaving the attached
        // adapter empty.
        if (getContext() == null)
            return;

        if (pendingMedia != null) {
            pendingRefresh = true;
            // Only media the manager does not already know is started. A known one is simply
            // dropped, and the normal load shows it.
            DownloadInfo pendingDownload = DownloadManager2.getInstance().findDownloadInfo(pendingMedia.id);
            if (pendingDownload == null) {
                DownloadManager2.getInstance().startDownload(pendingMedia, this);
                progressBar.setVisibility(View.VISIBLE);
                noDataTextView.setVisibility(View.VISIBLE);
                noDataTextView.setText(getString(R.string.download_updating));
                pendingMedia = null;
                // Returns without loading; pendingRefresh makes onDownloadQueued or
                // onDownloadFailed call loadDownloads later.
                return;
            }
            pendingMedia = null;
        }

        loadDownloads();
    }

    private void postDownloadUpdate(DownloadInfo download) {
        Activity activity = getActivity();
        if (activity != null) {
            // Whatever thread the status callback arrives on, the swap in replaceDownloadInfo runs
            // on the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    replaceDownloadInfo(download);
                }
            });
        }
    }

    private void replaceDownloadInfo(DownloadInfo download) {
        if (adapter != null) {
            for (int i = 0; i < adapter.items.size(); ++i) {
                Object item = adapter.items.get(i);
                if (item instanceof DownloadInfo) {
                    DownloadInfo downloadInList = (DownloadInfo) item;
                    // Rows are matched by media id, so the incoming DownloadInfo replaces the
                    // stored object even when it is a different instance. Only the first match is
                    // replaced.
                    if (downloadInList.mediaInfo.id.equals(download.mediaInfo.id)) {
                        adapter.items.set(i, download);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }

            // busy is cleared even when no row matched, but not when the adapter is already gone.
            busy = false;
        }
    }

    @Override
    public void setItems(List<?> downloads) {
        // Non-download items are skipped. Each download goes through addUnique, and one notify
        // follows the whole batch.
        for (Object item : downloads) {
            if (item instanceof DownloadInfo) {
                adapter.addUnique(item);
            }
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSyncStart() {
        // The stored infos are re-read so the list shows local downloads before the sync finishes.
        // An empty result leaves the progress indicator up.
        LinkedList<DownloadInfo> downloads = DownloadManager2.getInstance().loadDownloadInfos();
        if (downloads != null && downloads.size() > 0) {
            progressBar.setVisibility(View.GONE);
            noDataTextView.setVisibility(View.GONE);
            setItems(downloads);
        }

        busy = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        // Without a user or an instance no adapter is created, so the list stays empty.
        if (getUser() != null && getInstance() != null) {
            setupAdapter();
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Stops the manager's current task and drops the adapter, so status updates posted
        // afterwards find a null adapter and do nothing.
        DownloadManager2.getInstance().stopCurrentTask();
        adapter = null;
    }

    @Override
    public void onDownloadClick(final DownloadInfo info) {
        synchronized (lock) {
            if (busy)
                return;

            // Paused and failed downloads offer to resume behind a confirmation dialog, and
            // finished and expired ones go to the outer listener. A running download, or any other
            // status, does nothing.
            switch (info.status) {
                case DownloadInfo.PAUSED:
                case DownloadInfo.ERROR:
                    Runnable resumeDownloadTask = new Runnable() {
                        @Override
                        public void run() {
                            DownloadManager2.getInstance().resumeDownload(info, DownloadsFragment.this);
                        }
                    };
                    DialogHelper.showSimpleDialog(getContext(), getInstance(), "", getString(R.string.download_resume_confirmation), resumeDownloadTask);
                    break;
                case DownloadInfo.FINISHED:
                case DownloadInfo.EXPIRED:
                    // Reading the field once into a local means the null check and the call use
                    // the same listener.
                    DownloadActionListener caller = actionListener;
                    if (caller != null) {
                        caller.onDownloadClick(info);
                    }
                    break;
            }
        }
    }

    @Override
    public void onDownloadLongClick(DownloadInfo download) {
        synchronized (lock) {
            if (busy)
                return;

            DownloadActionListener caller = actionListener;
            if (caller != null) {
                caller.onDownloadLongClick(download);
            }
        }
    }

    @Override
    public void reloadData() {
        // Refreshes channels through the base class, then rebuilds the adapter, which also
        // consumes any pendingMedia.
        refreshChannelList();
        setupAdapter();
    }

    public void setActionListener(DownloadActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setPendingMedia(GeneralMediaInfo media) {
        // Takes effect only when setupAdapter next runs, from onCreateView or reloadData.
        pendingMedia = media;
    }

    @Override
    public void onDownloadPaused(DownloadInfo download) {
        postDownloadUpdate(download);
    }

    @Override
    public void onDownloadProgress(DownloadInfo download) {
        postDownloadUpdate(download);
    }

    @Override
    public void onDownloadComplete(DownloadInfo download) {
        postDownloadUpdate(download);
    }

    @Override
    public void onDownloadFailed(DownloadInfo download) {
        postDownloadUpdate(download);

        // Only the first failed or queued callback after a pending media is started reloads the
        // list; the flag is then cleared.
        if (pendingRefresh) {
            loadDownloads();
            pendingRefresh = false;
        }
    }

    @Override
    public void onDownloadQueued(DownloadInfo download) {
        postDownloadUpdate(download);

        if (pendingRefresh) {
            loadDownloads();
            pendingRefresh = false;
        }
    }

    @Override
    public void onItemSynced(final DownloadInfo download) {
        // Uses the adapter directly, with no null check. Each synced item is added and the list is
        // redrawn.
        adapter.addUnique(download);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSyncComplete() {
        // The empty message depends on what the adapter holds after the sync, not on what the sync
        // returned.
        if (adapter.items.size() > 0) {
            noDataTextView.setVisibility(View.GONE);
        } else {
            noDataTextView.setText(getString(R.string.no_data_available));
            noDataTextView.setVisibility(View.VISIBLE);
        }

        progressBar.setVisibility(View.GONE);
        busy = false;
    }
}
