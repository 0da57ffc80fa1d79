package app.download;

import android.os.Handler;
import android.os.Looper;

import com.telraren.eitvcloudapi.model.downloads.DownloadInfo;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.EitvApplication;

import java.io.IOException;
import java.util.LinkedList;

import retrofit2.Response;

/**
 * Re-checks the finished downloads (states 3 and 5) with the server, off the main thread: a download whose media the
 * server no longer hands out, or whose expiry date (the TVOD rental's end, or the instance's download expiration) has
 * passed, becomes expired (5); one still allowed becomes complete (3) again. Downloads still running, paused or failed
 * are left to their MediaDownloadTask. Without a network only the date is checked. The callback hears, on the main
 * thread, each download once checked and then the end of the sync.
 */
public class DownloadTask extends Thread {
    private final LinkedList<DownloadInfo> downloads;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Read again on the main thread when each posted message runs, so a callback cleared after
     * posting drops it.
     */
    private volatile DownloadCallback callback;
    private volatile boolean cancelled;
    private volatile boolean finished;

    public DownloadTask(Instance instance, LinkedList<DownloadInfo> downloads) {
        this.downloads = downloads;
    }

    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isFinished() {
        return finished;
    }

    @Override
    public void run() {
        for (final DownloadInfo info : downloads) {
            // Cancellation is checked once per download, so the one being rechecked still finishes
            // and is saved.
            if (cancelled) {
                return;
            }
            if (info.status == DownloadInfo.FINISHED || info.status == DownloadInfo.EXPIRED) {
                recheck(info);
                try {
                    // A failed save is only printed, and the callback still hears the item.
                    DownloadManager2.getInstance().saveDownloadInfo(info);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Every download is reported, including the ones that were not rechecked.
            post(() -> callback.onItemSynced(info));
        }
        // Set before the last post, so isFinished can be true before onSyncComplete has run on the
        // main thread.
        finished = true;
        post(() -> callback.onSyncComplete());
    }

    private void recheck(DownloadInfo info) {
        // A TVOD user's download never expires by date here; only the server's answer can expire
        // it.
        boolean expired = info.expirationDate < System.currentTimeMillis() && !info.mediaInfo.tvod_user;
        // The format is empty when the media lists none. Otherwise it is the instance's download
        // resolution when offered, else the last format listed.
        String format = info.mediaInfo.formats == null || info.mediaInfo.formats.isEmpty() ? ""
                : info.mediaInfo.formats.contains(EitvApplication.instanceInfo.app_download_resolution)
                ? EitvApplication.instanceInfo.app_download_resolution : info.mediaInfo.formats.getLast();
        try {
            Response response = HttpRequester.requestDownloadInfo(info.mediaInfo.collection, info.mediaInfo.id, format);
            // Any answer outside 2xx expires the download. A successful answer cannot revive one
            // already expired by date.
            expired = expired || !response.isSuccessful();
        } catch (IOException e) {
            // no network: only the date counts, and what the server said last
            expired = expired || info.status == DownloadInfo.EXPIRED;
        }
        info.status = expired ? 5 : 3;
    }

    private void post(Runnable call) {
        mainHandler.post(() -> {
            if (callback != null && !cancelled) {
                call.run();
            }
        });
    }
}
