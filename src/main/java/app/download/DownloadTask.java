package app.download;

import com.telraren.eitvcloudapi.model.downloads.DownloadInfo;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.network.HttpRequester;

import java.util.LinkedList;

import retrofit2.Response;

/**
 * Re-syncs the finished downloads with the server: a download the user may no longer keep (the server refuses its
 * download info) is marked expired. Reports each download and the end of the sync to its callback.
 */
public class DownloadTask implements Runnable {

    private final Instance instance;
    private final LinkedList<DownloadInfo> downloads;
    private DownloadCallback callback;
    private volatile boolean cancelled;
    private volatile boolean finished;

    public DownloadTask(Instance instance, LinkedList<DownloadInfo> downloads) {
        this.instance = instance;
        this.downloads = downloads;
    }

    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    public boolean isFinished() {
        return finished;
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        DownloadCallback callback = this.callback;
        if (callback != null) {
            callback.onSyncStart();
        }
        for (DownloadInfo info : downloads) {
            if (cancelled) {
                break;
            }
            if (info.status != DownloadInfo.FINISHED || info.mediaInfo == null) {
                continue;
            }
            try {
                String format = info.mediaInfo.formats != null && !info.mediaInfo.formats.isEmpty() ? info.mediaInfo.formats.getLast() : "";
                Response response = HttpRequester.requestDownloadInfo(info.mediaInfo.collection, info.mediaInfo.id, format);
                if (!response.isSuccessful()) {
                    info.status = DownloadInfo.EXPIRED;
                }
            } catch (Exception e) {
                // offline: the download stays as it is until the next sync
            }
            if (callback != null) {
                callback.onItemSynced(info);
            }
        }
        finished = true;
        if (callback != null) {
            callback.onSyncComplete();
        }
    }
}
