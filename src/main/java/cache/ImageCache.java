package cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.gson.Gson;
import com.telraren.eitvcloudapi.model.instance.Instance;
import com.telraren.eitvcloudapi.model.user.User;
import com.telraren.eitvplay.EitvApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The stored session ("ConfigurationData"): the last instance and signed-in user, and the images kept under a
 * key (the user's thumbnail), in the app's files dir, so the app can start and show its downloads offline.
 */
public class ImageCache {

    private static final String TAG = "ConfigurationData";
    private static final String SESSION_FILE = "configuration_data.json";
    private static final String IMAGES_DIR = "configuration_images";

    private static ImageCache current;
    private static final Map<String, Bitmap> bitmaps = new HashMap<>();

    public Instance instance;
    public User user;

    private static File filesDir() {
        Context context = EitvApplication.getApplicationInstance();
        return context != null ? context.getFilesDir() : null;
    }

    private static File imageFile(String key) {
        File dir = filesDir();
        return dir != null ? new File(new File(dir, IMAGES_DIR), key + ".png") : null;
    }

    /** Reads the stored session; null when there is none. */
    public static synchronized ImageCache load() {
        File dir = filesDir();
        File file = dir != null ? new File(dir, SESSION_FILE) : null;
        if (file == null || !file.exists()) {
            return null;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            current = new Gson().fromJson(reader, ImageCache.class);
        } catch (Exception e) {
            Log.w(TAG, "could not read the stored session", e);
            current = null;
        }
        return current;
    }

    /** Stores the instance and user as the session. */
    public static synchronized void save(Instance instance, User user) {
        ImageCache session = new ImageCache();
        session.instance = instance;
        session.user = user;
        current = session;

        File dir = filesDir();
        if (dir == null) {
            return;
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(new File(dir, SESSION_FILE)), StandardCharsets.UTF_8)) {
            new Gson().toJson(session, writer);
        } catch (Exception e) {
            Log.w(TAG, "could not store the session", e);
        }
    }

    /** The session in use, read from storage the first time; null when there is none. */
    public static synchronized ImageCache getInstance() {
        return current != null ? current : load();
    }

    /** Keeps the image under the key. */
    public static synchronized void putBitmap(String key, Bitmap bitmap) {
        bitmaps.put(key, bitmap);
        File file = imageFile(key);
        if (file == null) {
            return;
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            Log.w(TAG, "could not store the image " + key, e);
        }
    }

    /** The image kept under the key, or null. */
    public static synchronized Bitmap getBitmap(String key) {
        Bitmap bitmap = bitmaps.get(key);
        if (bitmap == null) {
            File file = imageFile(key);
            if (file != null && file.exists()) {
                bitmap = BitmapFactory.decodeFile(file.getPath());
                if (bitmap != null) {
                    bitmaps.put(key, bitmap);
                }
            }
        }
        return bitmap;
    }

    /** Forgets the session and its images, stored ones included. */
    public void clear() {
        synchronized (ImageCache.class) {
            instance = null;
            user = null;
            current = null;
            bitmaps.clear();
            File dir = filesDir();
            if (dir == null) {
                return;
            }
            new File(dir, SESSION_FILE).delete();
            File[] images = new File(dir, IMAGES_DIR).listFiles();
            if (images != null) {
                for (File image : images) {
                    image.delete();
                }
            }
        }
    }
}
