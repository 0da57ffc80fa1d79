/*
 * Receives a user's click or long click on a single download entry.
 */
package app.download;

import com.telraren.eitvcloudapi.model.downloads.DownloadInfo;

public interface DownloadActionListener {
    void onDownloadClick(DownloadInfo download);
    void onDownloadLongClick(DownloadInfo download);
}
