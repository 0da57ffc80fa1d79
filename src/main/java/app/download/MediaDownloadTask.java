/*
 * Downloads one media item on an AsyncTask into its target directory and keeps its DownloadInfo
 * current. An archive is fetched as one file. Any other media is fetched as a playlist whose
 * subtitles, key and chunks are saved one by one, and the chunk list shrinks as chunks land so a
 * resumed task fetches only what is left. Both paths set expiration, save the info through
 * DownloadManager2 and fetch a thumbnail before the main content. The cancel flag is polled
 * between steps and inside each copy, and onPostExecute reports the outcome to the listener and
 * saves the final status.
 */
package app.download;

import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.model.SubscriptionInfo;
import com.telraren.eitvcloudapi.model.Subtitle;
import com.telraren.eitvcloudapi.model.SubtitleList;
import com.telraren.eitvcloudapi.model.downloads.DownloadInfo;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.network.HttpRequester;
import com.telraren.eitvplay.EitvApplication;
import com.telraren.eitvplay.downloads.exceptions.MissingChunkException;
import com.telraren.eitvplay.downloads.exceptions.NoSpaceLeftException;
import com.telraren.netondaplay.R;
import app.startup.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import retrofit2.Response;

import okhttp3.ResponseBody;
import okhttp3.MediaType;

public class MediaDownloadTask extends AsyncTask<Void, Integer, Boolean> {
    private Instance cloudInstance;
    private GeneralMediaInfo mediaInfo;
    /**
     * Null until doInBackground builds it, unless the manager seeded it with a saved entry.
     */
    private DownloadInfo downloadInfo;
    private DownloadStatusListener listener;
    /**
     * Read on the background thread at each step and inside every copy loop; cleared at the end of
     * onPostExecute.
     */
    private boolean cancelled;
    /**
     * Every saved file must resolve inside this directory (see isInsideTargetDir).
     */
    private File targetDir;

    MediaDownloadTask(Instance instance, GeneralMediaInfo mediaInfo, File targetDir) {
        this.cloudInstance = instance;
        this.mediaInfo = mediaInfo;
        this.targetDir = targetDir;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        if (mediaInfo.type.equals("archive")) {
            return downloadArchive();
        }else{
            return downloadPlaylist();
        }
    }

    /**
     * Both sizes are truncated, so 5,767,168 bytes needed (5.5 MB) against about 5.1 MB free
     * compares 5 with 5 and passes. An unknown length of -1 becomes 0 and always passes.
     */
    private void checkFreeSpace(long archiveFileSize) throws NoSpaceLeftException {
        long freeSize = new StatFs(Environment.getDataDirectory().getPath()).getFreeBytes();
        // sizes compared in whole megabytes
        long freeSizeMb = (long) (freeSize / 1.048576E06F);
        long targetFileSizeMb = (long) (archiveFileSize / 1.048576E06F);

        if (targetFileSizeMb > freeSizeMb){
            String message = EitvApplication
                    .getApplicationInstance()
                    .getString(R.string.no_space_left);
            throw new NoSpaceLeftException(message);
        }
    }

    /**
     * Always builds fresh info, even when seeded, so an archive restarts from scratch. The info is
     * saved before any network work, the file lands as <id>.<subtype> from the response content
     * type, and exceptions leave their message in currentError.
     */
    private Boolean downloadArchive() {
        try {
            if (!targetDir.exists()) {
                if (!targetDir.mkdirs()) {
                    return false;
                }
            }
            downloadInfo = new DownloadInfo();
            downloadInfo.mediaInfo = mediaInfo;
            downloadInfo.downloadTime = System.currentTimeMillis();
            downloadInfo.path = targetDir.toString();
            downloadInfo.currentError = "";
            downloadInfo.status = DownloadInfo.RUNNING;

            // May set EXPIRED, which ends the task before anything is saved.
            updateExpiration(downloadInfo.mediaInfo.tvod_subscription);

            // status 5: expired
            if (downloadInfo.status == DownloadInfo.EXPIRED) {
                return false;
            }

            DownloadManager2.getInstance().saveDownloadInfo(downloadInfo);

            if (listener != null) {
                listener.onDownloadQueued(downloadInfo);
            }

            downloadThumbnail();

            String url = HttpRequester.SERVER_ADDR_HTTPS + mediaInfo.collection + "/" + mediaInfo.id + "/retrieve";
            Response response = HttpRequester.downloadFileSync(url);
            // An unsuccessful response falls through to the final false.
            if (response.isSuccessful() && response.body() instanceof ResponseBody) {
                ResponseBody responseBody = ((ResponseBody) response.body());
                MediaType mediaType = responseBody.contentType();
                if (mediaType == null) {
                    return false;
                }
                // The subtype becomes the file extension, so both parts must be present.
                if (mediaType.type() == null || mediaType.type().isEmpty() || mediaType.subtype() == null || mediaType.subtype().isEmpty()) {
                    return false;
                }
                downloadInfo.mediaInfo.media_file_type = mediaType.type();
                downloadInfo.mediaInfo.media_file_sub_type = mediaType.subtype();

                String archiveFileName = mediaInfo.id + "." + downloadInfo.mediaInfo.media_file_sub_type;
                boolean success = saveBody(responseBody, archiveFileName);
                if (success) {
                    // A single file publishes no progress, so completion is set here;
                    // onPostExecute then marks it FINISHED.
                    downloadInfo.downloadedPercentage = 100;
                    return true;
                }
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            downloadInfo.currentError = e.getMessage();
        }

        return false;
    }

    /**
     * Asks the server for the playlist only when the task has none, so a seeded info keeps its
     * remaining chunks and percentage. Returns true only once every chunk has been saved and
     * removed from downloadInfo.chunks.
     */
    private Boolean downloadPlaylist() {
        try {
            if (downloadInfo == null || downloadInfo.playlist == null) {
                // Prefers the configured download resolution when offered, else the last listed
                // format.
                String format = mediaInfo.formats.contains(EitvApplication.instanceInfo.app_download_resolution) ? EitvApplication.instanceInfo.app_download_resolution : mediaInfo.formats.getLast();
                Response response = HttpRequester.requestDownloadInfo(mediaInfo.collection, mediaInfo.id, format);
                if (!response.isSuccessful()) {
                    // A minimal info in ERROR lets onPostExecute still report and save the
                    // failure.
                    downloadInfo = new DownloadInfo();
                    downloadInfo.mediaInfo = mediaInfo;
                    downloadInfo.status = DownloadInfo.ERROR;
                    return false;
                }
                if (response.body() instanceof DownloadInfo) {
                    downloadInfo = (DownloadInfo) response.body();
                    // Progress restarts at 0 so downloadChunks counts every chunk.
                    downloadInfo.downloadedPercentage = 0;
                }
            }

            // For a first chunk s/account/42/format/hd/c0.ts, the part after the last "account" is
            // /42/format/hd/c0.ts and its part before "format" is /42/. Every /account/42/ is then
            // removed from the playlist, with replaceAll treating it as a regular expression. An
            // empty chunk list makes next() throw, and the run ends with false.
            if (downloadInfo.playlist.contains("account")){
                Iterator it = downloadInfo.chunks.iterator();
                String firstChunk = (String) it.next();
                String split[] = firstChunk.split("account");
                String last = split[split.length-1];
                String split2[] = last.split("format");
                String replacement = "/account"+split2[0];
                downloadInfo.playlist = downloadInfo.playlist.replaceAll(replacement, "");
            }

            if (!targetDir.exists()) {
                if (!targetDir.mkdirs()) {
                    return false;
                }
            }

            // An entry already at 100% succeeds without network access or changes to its saved
            // fields.
            if (downloadInfo.downloadedPercentage >= 100) {
                return true;
            }

            downloadInfo.mediaInfo = mediaInfo;
            downloadInfo.downloadTime = System.currentTimeMillis();
            downloadInfo.path = targetDir.toString();
            downloadInfo.currentError = "";
            downloadInfo.status = DownloadInfo.RUNNING;

            // Checked on every run, so a resumed download whose period has ended stops as EXPIRED.
            updateExpiration(downloadInfo.mediaInfo.tvod_subscription);

            // status 5: expired
            if (downloadInfo.status == DownloadInfo.EXPIRED) {
                return false;
            }

            DownloadManager2.getInstance().saveDownloadInfo(downloadInfo);

            if (listener != null) {
                listener.onDownloadQueued(downloadInfo);
            }

            downloadThumbnail();

            // Subtitle failures are skipped; the download carries on.
            Response response = HttpRequester.requestSubtitlesListSync(mediaInfo.collection, mediaInfo.id);
            if (response.isSuccessful()) {
                SubtitleList subtitleList = (SubtitleList) response.body();
                if (subtitleList.subtitles != null) {
                    for (Subtitle subtitle : subtitleList.subtitles) {
                        if (cancelled) break;
                        Response subtitleResponse = HttpRequester.downloadFileSync(subtitle.url);
                        if (subtitleResponse.isSuccessful() && subtitleResponse.body() instanceof ResponseBody) {
                            saveBody((ResponseBody) subtitleResponse.body(), subtitle.name + ".vtt");
                        }
                    }
                }
            }

            // Cancelling during subtitles saves the entry before any playlist or chunk is written.
            if (cancelled) {
                // status 2: paused
                downloadInfo.status = DownloadInfo.PAUSED;
                DownloadManager2.getInstance().saveDownloadInfo(downloadInfo);
                return false;
            }

            // Both files are rewritten on each run; only the key passes through
            // AppUtils.aesEncrypt.
            writeFile(targetDir, "playlist.m3u8", downloadInfo.playlist, false);
            writeFile(targetDir, "key.txt", downloadInfo.key, true);

            downloadChunks();
            // Any chunk still listed, such as one whose response failed, makes the run fail.
            if (downloadInfo == null || downloadInfo.chunks.size() != 0) {
                return false;
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Saves thumb.<subtype>, the name getThumbnailFile looks for. A missing content type throws
     * and aborts the whole download, whereas an unsuccessful response is just skipped.
     */
    private void downloadThumbnail() throws IOException, NoSuchFieldException {
        String fullThumbUrl = HttpRequester.getThumbnailUrl(mediaInfo.thumb_url);
        Response response = HttpRequester.downloadFileSync(fullThumbUrl);
        if (response.isSuccessful() && response.body() instanceof ResponseBody) {
            ResponseBody responseBody = ((ResponseBody) response.body());
            MediaType mediaType = responseBody.contentType();
            if (mediaType == null) {
                throw new NoSuchFieldException("Cannot determine the thumb file type!");
            }
            String archiveFileName = "thumb." + mediaType.subtype();
            saveBody(responseBody, archiveFileName);
        }
    }

    /**
     * Rebuilds the original chunk count from the saved percentage. With 30 chunks left at 40%,
     * total = round(30 × 100 / 60) = 50 and the index starts at 20, so the next saved chunk
     * reports 21 × 100 / 50 = 42%. A value of 100 never arrives, because downloadPlaylist returns
     * first.
     */
    private void downloadChunks() throws MissingChunkException, IOException, InterruptedException {
        if (downloadInfo == null) {
            throw new NullPointerException("The DownloadInfo cannot be null!");
        }
        Iterator chunksIt = downloadInfo.chunks.iterator();
        int totalChunks = downloadInfo.chunks.size();
        int chunkIndex = 0;
        if (downloadInfo.downloadedPercentage > 0) {
            double percentage = downloadInfo.downloadedPercentage;
            totalChunks = (int) Math.round((totalChunks * 100.0) / (100.0 - percentage));
            chunkIndex = totalChunks - downloadInfo.chunks.size();
        }
        while (chunksIt.hasNext()) {
            if (cancelled) {
                // downloadPlaylist catches this and returns false; onPostExecute then sees the
                // flag and pauses.
                throw new InterruptedException("The download was stoped!");
            }
            String fullChunkUrl = (String) chunksIt.next();
            String split[] = fullChunkUrl.split("account");
            // Keeps the URL up to the first "account" and after the last one, so
            // p/accountA/accountB/c.ts becomes p/accountB/c.ts; with one "account" the URL is
            // unchanged.
            String relativeChunkUrl = split[0] + "account" + split[split.length-1];
            Response response = HttpRequester.downloadFileSync(relativeChunkUrl);
            if (response.isSuccessful() && response.body() instanceof ResponseBody && !cancelled) {
                // The chunk is named after the last path segment, c.ts above.
                File chunkFile = new File(relativeChunkUrl);
                if (saveBody((ResponseBody) response.body(), chunkFile.getName())) {
                    // Removing saved chunks keeps the list equal to what is still missing, which
                    // resume and the final size check rely on.
                    chunksIt.remove();
                    publishProgress(((++chunkIndex) * 100) / totalChunks);
                } else {
                    throw new MissingChunkException(relativeChunkUrl);
                }
            }
        }
    }

    /**
     * Without a rental, the date is today's midnight (found by formatting and reparsing) plus
     * app_download_expiration days. Thus 30 days adds 2,592,000,000 ms, and 0 days is already
     * past, so the info expires at once. A rental uses current_period_end. If that fails to parse,
     * the date goes two days back, which expires the info unless mediaInfo.tvod_user is set.
     */
    private void updateExpiration(SubscriptionInfo subscription) {
        if (subscription == null || !subscription.duration.equals("rental")){
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            Date today = new Date(System.currentTimeMillis());
            try {
                String dateStr = formatter.format(today);
                today = formatter.parse(dateStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            int app_download_expiration = EitvApplication.instanceInfo.app_download_expiration;
            downloadInfo.expirationDate = today.getTime() + TimeUnit.MILLISECONDS.convert(app_download_expiration, TimeUnit.DAYS);
            if (downloadInfo.expirationDate < System.currentTimeMillis()) {
                downloadInfo.status = DownloadInfo.EXPIRED;
            }
        } else {
            String current_period_end = subscription.current_period_end;
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            try {
                Date date = formatter.parse(current_period_end);
                downloadInfo.expirationDate = date.getTime();
            } catch (ParseException e2) {
                e2.printStackTrace();
                downloadInfo.expirationDate = System.currentTimeMillis() - TimeUnit.MILLISECONDS.convert(2, TimeUnit.DAYS);
            }
            if (downloadInfo.expirationDate < System.currentTimeMillis() && !downloadInfo.mediaInfo.tvod_user) {
                downloadInfo.status = DownloadInfo.EXPIRED;
            }
        }
    }

    /**
     * Flushes and closes the stream even when writing fails, then rethrows to the caller; plain
     * text uses the platform default charset.
     */
    private void writeFile(File targetDir, String fileName, String content, boolean aesEncrypt) throws IOException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        File file = new File(targetDir, fileName);
        OutputStream os = new FileOutputStream(file);
        try {
            if (aesEncrypt) {
                byte[] contentBytes = AppUtils.aesEncrypt(content, "YOUR_16_BYTE_KEY");
                os.write(contentBytes);
            } else {
                os.write(content.getBytes());
            }
        } catch (Exception e) {
            throw e;
        } finally {
            os.flush();
            os.close();
        }
    }

    /**
     * Copies in 4096-byte blocks and returns true only when the whole body arrived. A cancelled
     * copy ends short and returns false, unless contentLength is -1, in which case any length
     * passes. A NoSpaceLeftException or other failure is stored in downloadInfo.currentError and
     * returns false.
     */
    private boolean saveBody(ResponseBody body, String name) {
        try {
            File outputFile = new File(targetDir + File.separator + name);
            if (!isInsideTargetDir(outputFile)) {
                Log.d("MediaDownloadTask", "ERROR: file name outside download dir: " + name);
                return false;
            }
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                byte[] fileReader = new byte[4096];
                long fileSize = body.contentLength();

                checkFreeSpace(fileSize);

                long fileSizeDownloaded = 0;
                inputStream = body.byteStream();
                outputStream = new FileOutputStream(outputFile);

                while (!cancelled) {
                    int read = inputStream.read(fileReader);
                    if (read == -1) {
                        break;
                    }
                    outputStream.write(fileReader, 0, read);
                    fileSizeDownloaded += read;
                }

                outputStream.flush();

                if (fileSizeDownloaded < fileSize) {
                    Log.d("MediaDownloadTask", "ERROR: file size processed: " + fileSizeDownloaded + " of " + fileSize);
                    return false;
                }

                return true;
            } catch (Exception e) {
                e.printStackTrace();
                downloadInfo.currentError = e.getMessage();
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            downloadInfo.currentError = e.getMessage();
        }

        return false;
    }


    /**
     * The trailing separator matters: from .../c/1, the name ../2/x.ts resolves to .../c/2/x.ts
     * and fails, and a sibling .../c/10 does not match .../c/1/.
     */
    private boolean isInsideTargetDir(File file) throws IOException {
        String basePath = targetDir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(basePath);
    }

    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    public void setDownloadInfo(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    public void setListener(DownloadStatusListener listener) {
        this.listener = listener;
    }

    /**
     * Runs on the main thread for each publishProgress; storing the percentage here is what lets a
     * later resume rebuild the chunk count.
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        if (values != null && values.length > 0) {
            int percentage = values[0];
            Log.d("MediaDownloadTask", "onProgressUpdate: " + percentage + "%");
            downloadInfo.downloadedPercentage = percentage;
            if (listener != null) {
                listener.onDownloadProgress(downloadInfo);
            }
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (success) {
            if (downloadInfo != null) {
                // status 3: complete
                downloadInfo.status = DownloadInfo.FINISHED;
            }
            if (listener != null) {
                listener.onDownloadComplete(downloadInfo);
            }
            // Only a successful task leaves the manager's map here; failed or paused ones stay
            // until cancelled or replaced.
            DownloadManager2.getInstance().removeTask(mediaInfo.id);

        } else if (cancelled) {
            if (downloadInfo != null) {
                downloadInfo.status = DownloadInfo.PAUSED;
            }
            if (listener != null) {
                listener.onDownloadPaused(downloadInfo);
            }
        } else {
            if (downloadInfo != null && downloadInfo.status != DownloadInfo.EXPIRED) {
                // status 4: failed
                downloadInfo.status = DownloadInfo.ERROR;
            }
            if (listener != null) {
                listener.onDownloadFailed(downloadInfo);
            }
        }

        cancelled = false;

        try {
            DownloadManager2.getInstance().saveDownloadInfo(downloadInfo);
        } catch (Exception e) {
            e.printStackTrace();
            if (downloadInfo != null) {
                downloadInfo.currentError = e.getMessage();
            }
        }
    }

    /**
     * A plain flag, separate from AsyncTask.cancel(boolean); the work stops at its next check, not
     * at once.
     */
    void cancel() {
        cancelled = true;
    }
}
