/*
 * Callback notified when a downloads sync starts, completes, and syncs each item.
 */
package app.download;

import com.telraren.eitvcloudapi.model.downloads.DownloadInfo;

public interface DownloadCallback {

    void onSyncStart();

    void onSyncComplete();

    void onItemSynced(DownloadInfo info);
}
