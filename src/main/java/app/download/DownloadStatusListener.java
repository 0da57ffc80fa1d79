/*
 * Status callbacks for a single download. Implementations are registered through
 * DownloadManager2's setListener, start and resume calls.
 */
package app.download;

import com.telraren.eitvcloudapi.model.downloads.DownloadInfo;

public interface DownloadStatusListener {
    void onDownloadPaused(DownloadInfo download);
    void onDownloadProgress(DownloadInfo download);
    void onDownloadComplete(DownloadInfo download);
    void onDownloadFailed(DownloadInfo download);
    void onDownloadQueued(DownloadInfo download);
}
