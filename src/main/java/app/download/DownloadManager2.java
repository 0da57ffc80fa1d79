/*
 * Tracks the logged-in user's media downloads. Each media id, passed through
 * AppUtils.trimAfterDash, keys one live MediaDownloadTask in tasks. Each download is stored under
 * filesDir/<userId>/downloads/<collection>/<id>/ beside a Java-serialized downloadInfo file that
 * tasks write through saveDownloadInfo. init must run first, since it sets the cloud instance and
 * creates the executor that new and resumed tasks run on. Lookups prefer a live task's
 * DownloadInfo and fall back to scanning those files, while syncDownloads runs a separate
 * DownloadTask at most once per syncIntervalMinutes.
 */
package app.download;

import android.content.Context;

import com.telraren.eitvcloudapi.model.GeneralMediaInfo;
import com.telraren.eitvcloudapi.model.downloads.DownloadInfo;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.model.user.User;
import com.telraren.eitvplay.EitvApplication;
import app.startup.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager2 {
    /**
     * Shared manager that MediaDownloadTask reaches through getInstance to save its info and to
     * remove itself after success.
     */
    private static DownloadManager2 instance;

    /**
     * Live tasks in insertion order. An entry leaves on success (removeTask) or on cancelDownload,
     * or is replaced when resumeDownload restarts a failed one.
     */
    private Map<String, MediaDownloadTask> tasks = new LinkedHashMap<>();
    /**
     * Set by init and handed to every task created here.
     */
    private Instance cloudInstance;
    private User user;

    /**
     * The sync started by syncDownloads; stopCurrentTask cancels and clears it.
     */
    private DownloadTask currentTask;

    /**
     * Fixed pool of app_download_limit threads, so at most that many downloads run at once; every
     * init call builds a new pool.
     */
    private ExecutorService executor;

    private long syncIntervalMinutes = 60;
    /**
     * Epoch milliseconds when the last sync started. Both 0 and the small value set by
     * resetSyncTime lie so far in the past that the next sync passes the interval check.
     */
    private long lastSyncTime;

    /**
     * Makes init restart unfinished downloads only on its first call.
     */
    private boolean initialized;

    public static DownloadManager2 getInstance() {
        if (instance == null) {
            instance = new DownloadManager2();
        }
        return instance;
    }

    /**
     * An absent or finished sync is left alone, timer included. Otherwise the callback is cleared
     * before cancelling, and the timer is zeroed so the next syncDownloads runs.
     */
    public synchronized void stopCurrentTask() {
        if (currentTask != null && !currentTask.isFinished()) {
            lastSyncTime = 0L;
            currentTask.setCallback(null);
            currentTask.cancel();
            currentTask = null;
        }
    }

    /**
     * Only entries whose downloadInfo file can be read are found, because the list comes from
     * loadDownloadInfos. Each live task is cancelled before its media directory is deleted.
     */
    public synchronized void removeAll(){
        LinkedList<DownloadInfo> downloadInfos = loadDownloadInfos();
        for (DownloadInfo downloadInfo : downloadInfos) {
            cancelDownload(downloadInfo);
            String cppId = AppUtils.trimAfterDash(downloadInfo.mediaInfo.id);
            File targetDir = getDownloadDir(downloadInfo.mediaInfo.collection, cppId);
            if (targetDir.exists()){
                deleteRecursively(targetDir);
            }
        }
    }

    /**
     * Deletes files only; unlike removeAll it neither cancels a live task nor removes it from
     * tasks.
     */
    public synchronized void deleteDownload(DownloadInfo downloadInfo){
        String cppId = AppUtils.trimAfterDash(downloadInfo.mediaInfo.id);
        File targetDir = getDownloadDir(downloadInfo.mediaInfo.collection, cppId);
        if (targetDir.exists()){
            deleteRecursively(targetDir);
        }
    }

    /**
     * A new task starts only when no DownloadInfo exists for the id, either on a live task or on
     * disk. An existing complete entry is reported straight to the listener, and a live task gets
     * the listener. A partial entry on disk with no task starts nothing here; resumeDownload and
     * init are what restart it.
     */
    public synchronized void startDownload(final GeneralMediaInfo mediaInfo, DownloadStatusListener listener) {
        String cppId = AppUtils.trimAfterDash(mediaInfo.id);
        File targetDir = getDownloadDir(mediaInfo.collection, cppId);
        MediaDownloadTask task = tasks.get(cppId);

        DownloadInfo info = null;
        if (task != null) {
            info = task.getDownloadInfo();
        }
        // A queued task whose info is still null also falls through to the disk lookup.
        if (info == null) {
            info =findDownloadInfo(cppId);
        }
        if (info != null) {
            if (info.downloadedPercentage == 100 && listener != null) listener.onDownloadComplete(info);
            if (task != null) {
                task.setListener(listener);
            }
        } else {
            // No info is set because the task builds its own in doInBackground.
            task = new MediaDownloadTask(cloudInstance, mediaInfo, targetDir);
            task.setListener(listener);
            task.executeOnExecutor(executor);
            tasks.put(cppId, task);
        }
    }

    /**
     * Returns null when logged out. Otherwise it scans downloads/<collection>/<id>/ for a name
     * ending in downloadInfo and deserializes it. A file that fails to read stops the search in
     * that media directory only. A non-directory entry makes listFiles return null, and the outer
     * catch then ends the whole scan with null.
     */
    public synchronized DownloadInfo findDownloadInfo(String cppId) {
        if (!EitvApplication.isLoggedIn()){
            return null;
        }
        cppId = AppUtils.trimAfterDash(cppId);
        String userId = AppUtils.trimAfterDash(EitvApplication.currentUser.userInfo.id);
        String targetPath = String.format(Locale.getDefault(), "%s/%s", userId, "downloads");

        MediaDownloadTask task = tasks.get(cppId);
        if (task != null) {
            return task.getDownloadInfo();
        }

        Context context = EitvApplication.getApplicationInstance();
        File downloadsDir = new File(context.getFilesDir(), targetPath);
        if (downloadsDir.exists()) {
            try {
                for (File dir : downloadsDir.listFiles()) {
                    for (File file : dir.listFiles()) {
                        if (file.getName().equals(cppId)) {
                            for (File subFile : file.listFiles()) {
                                if (subFile.getName().endsWith("downloadInfo")) {
                                    try {
                                        FileInputStream fis = new FileInputStream(subFile);
                                        ObjectInputStream ois = new ObjectInputStream(fis);
                                        Object object = ois.readObject();
                                        ois.close();
                                        if (object instanceof DownloadInfo) {
                                            return (DownloadInfo) object;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns the logged-in user's saved entries, or an empty list when logged out. A file written
     * by an incompatible DownloadInfo class raises InvalidClassException, and its whole media
     * directory is deleted; other read failures only skip that entry.
     */
    LinkedList<DownloadInfo> loadDownloadInfos() {
        if (!EitvApplication.isLoggedIn()){
            return new LinkedList<>();
        }
        String userId = AppUtils.trimAfterDash(EitvApplication.currentUser.userInfo.id);
        String targetPath = String.format(Locale.getDefault(), "%s/%s", userId, "downloads");
        Context context = EitvApplication.getApplicationInstance();
        File downloadsDir = new File(context.getFilesDir(), targetPath);
        LinkedList<DownloadInfo> result = new LinkedList<>();
        if (downloadsDir.exists()) {
            try {
                for (File partialDir : downloadsDir.listFiles()) {
                    for (File dir : partialDir.listFiles()) {
                        for (File file : dir.listFiles()) {
                            if (file.getName().endsWith("downloadInfo")) {
                                try {
                                    FileInputStream fis = new FileInputStream(file);
                                    ObjectInputStream ois = new ObjectInputStream(fis);
                                    Object object = ois.readObject();
                                    ois.close();
                                    if (object instanceof DownloadInfo) {
                                        result.add(((DownloadInfo) object));
                                    }
                                } catch (InvalidClassException invalidClassException){
                                    deleteRecursively(dir);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Newest first: download times 300, 100, 200 come out as 300, 200, 100, and equal times
        // keep their order because Collections.sort is stable.
        Collections.sort(result, new Comparator<DownloadInfo>() {
            @Override
            public int compare(DownloadInfo downloadInfo, DownloadInfo t1) {
                if (downloadInfo.downloadTime > t1.downloadTime)
                    return -1;
                return (downloadInfo.downloadTime < t1.downloadTime) ? 1 : 0;
            }
        });

        return result;
    }

    /**
     * Children go first because File.delete fails on a non-empty directory; a plain file passed in
     * is left alone.
     */
    private void deleteRecursively(File dir) {
        if (dir.isDirectory()) {
            for (String file : dir.list()) {
                File fileToDelete = new File(dir, file);
                if (fileToDelete.isDirectory()) {
                    deleteRecursively(fileToDelete);
                    fileToDelete.delete();
                } else {
                    fileToDelete.delete();
                }
            }
            dir.delete();
        }
    }

    /**
     * Matches the <name>.vtt subtitle files MediaDownloadTask saves; empty when the directory is
     * missing.
     */
    public synchronized List<File> listSubtitleFiles(String collection, String cppId){
        File targetDir = getDownloadDir(collection, AppUtils.trimAfterDash(cppId));
        List<File> result = new LinkedList<>();
        if (targetDir.exists()) {
            try {
                for (File file : targetDir.listFiles()) {
                    if (file.getName().endsWith(".vtt")) {
                        result.add(file);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Uses the directory the task recorded in info.path and finds the file saved as
     * thumb.<subtype>; returns null if neither exists.
     */
    public synchronized File getThumbnailFile(DownloadInfo info){
        File targetDir = new File(info.path);
        if (targetDir.exists()) {
            try {
                for (File file : targetDir.listFiles()) {
                    if (file.getName().startsWith("thumb")) {
                        return file;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Each saved entry below 100% gets a task seeded with its saved info, including entries saved
     * as paused, failed or expired. A playlist then continues from its remaining chunks, while an
     * archive starts over because downloadArchive builds fresh info. This needs a logged-in
     * currentUser.
     */
    public synchronized void init(Instance instance, User user) {
        this.cloudInstance = instance;
        this.user = user;
        executor = Executors.newFixedThreadPool(EitvApplication.instanceInfo.app_download_limit);

        if (!initialized) {
            String userId = AppUtils.trimAfterDash(EitvApplication.currentUser.userInfo.id);
            LinkedList<DownloadInfo> list = loadDownloadInfos();
            for (DownloadInfo downloadInfo : list) {
                if (downloadInfo.downloadedPercentage < 100) {
                    String cppId = AppUtils.trimAfterDash(downloadInfo.mediaInfo.id);
                    File targetDir = getDownloadDir(downloadInfo.mediaInfo.collection, cppId);
                    MediaDownloadTask task = new MediaDownloadTask(instance, downloadInfo.mediaInfo, targetDir);
                    task.setDownloadInfo(downloadInfo);
                    task.executeOnExecutor(executor);
                    tasks.put(cppId, task);
                }
            }
            initialized = true;
        }
    }

    /**
     * With no live task for the id this does nothing.
     */
    public synchronized void setListener(DownloadInfo info, DownloadStatusListener listener) {
        String cppId = AppUtils.trimAfterDash(info.mediaInfo.id);
        MediaDownloadTask task = tasks.get(cppId);
        if (task != null) {
            task.setListener(listener);
        }
    }

    /**
     * MediaDownloadTask.onPostExecute calls this after success with the untrimmed mediaInfo.id,
     * hence the trim.
     */
    void removeTask(String cppd) {
        cppd = AppUtils.trimAfterDash(cppd);
        tasks.remove(cppd);
    }

    /**
     * Sets lastSyncTime to 60, which read as epoch milliseconds is long past, so the next
     * syncDownloads runs.
     */
    public synchronized void resetSyncTime(){
        lastSyncTime = syncIntervalMinutes;
    }

    /**
     * A live task in ERROR is replaced by a new one seeded with the given info; any other live
     * task just receives the listener, even a null one. With no live task a seeded task starts,
     * which for a saved playlist downloads only the chunks still listed.
     */
    public synchronized void resumeDownload(DownloadInfo info, DownloadStatusListener listener) {
        String userId = AppUtils.trimAfterDash(EitvApplication.currentUser.userInfo.id);
        String cppId = AppUtils.trimAfterDash(info.mediaInfo.id);
        File targetDir = getDownloadDir(info.mediaInfo.collection, cppId);

        MediaDownloadTask task = tasks.get(cppId);
        if (task != null) {
            // status 4: the previous attempt failed, start a new task
            if (task.getDownloadInfo().status == DownloadInfo.ERROR) {
                task = new MediaDownloadTask(cloudInstance, info.mediaInfo, targetDir);
                task.setDownloadInfo(info);
                if (listener != null) {
                    task.setListener(listener);
                }
                task.executeOnExecutor(executor);
                tasks.put(cppId, task);
            } else {
                task.setListener(listener);
            }
        } else {
            task = new MediaDownloadTask(cloudInstance, info.mediaInfo, targetDir);
            task.setDownloadInfo(info);
            task.setListener(listener);
            task.executeOnExecutor(executor);
            tasks.put(cppId, task);
        }
    }

    /**
     * Overwrites the fixed name downloadInfo, which the readers match by suffix; a null info
     * writes nothing.
     */
    void saveDownloadInfo(DownloadInfo info) throws IOException {
        if (info != null) {
            String cppId = AppUtils.trimAfterDash(info.mediaInfo.id);
            File targetDir = getDownloadDir(info.mediaInfo.collection, cppId);
            if (!targetDir.exists()) {
                targetDir.mkdirs();
            }
            File file = new File(targetDir, "downloadInfo");
            FileOutputStream fos = new FileOutputStream(file);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(info);
            oos.flush();
            oos.close();
        }
    }

    /**
     * Gives <filesDir>/<userId>/downloads/<collection>/<id>; it needs EitvApplication.currentUser
     * and an already trimmed id.
     */
    private File getDownloadDir(String collection, String cppId) {
        String userId = AppUtils.trimAfterDash(EitvApplication.currentUser.userInfo.id);
        String targetPath = String.format(Locale.getDefault(), "%s/%s/%s/%s",userId, "downloads", collection, cppId);
        Context context = EitvApplication.getApplicationInstance();
        return new File(context.getFilesDir(), targetPath);
    }

    /**
     * The flag is only checked between steps, so the task runs on until its next check. If it then
     * ends without success, onPostExecute saves it as PAUSED with no listener left to notify.
     */
    public synchronized void cancelDownload(DownloadInfo info) {
        String cppId = AppUtils.trimAfterDash(info.mediaInfo.id);
        MediaDownloadTask task = tasks.get(cppId);
        if (task != null) {
            task.cancel();
            task.setListener(null);
            tasks.remove(cppId);
        }
    }

    /**
     * Null or empty downloads are replaced by the list on disk. Stopping an unfinished sync zeroes
     * the timer, so a new sync replaces a running one at once. Otherwise a sync started 30 minutes
     * ago gives 30 < 60, and false is returned with nothing started.
     */
    public synchronized boolean syncDownloads(LinkedList<DownloadInfo> downloads, DownloadCallback callback){
        if (downloads == null || downloads.size()==0){
            downloads = loadDownloadInfos();
        }
        stopCurrentTask();
        boolean canUpdate = false;
        long currentMinuteSinceLastUpdate = (int) ((System.currentTimeMillis()-lastSyncTime)/(1000*60));
        if (currentMinuteSinceLastUpdate >= syncIntervalMinutes){
            canUpdate = true;
        }
        if (canUpdate){
            lastSyncTime = System.currentTimeMillis();
            currentTask = new DownloadTask(cloudInstance, downloads);
            currentTask.setCallback(callback);
            currentTask.start();
        }

        return canUpdate;
    }
}
