package app.achievement;

// Interface to notify when something to download
public interface DownloadListener {

    /**
     * Receives the message, a file name prefix, the item id and the URL to download.
     */
    void startDownload(String msg, String name, String id, String url);
}
