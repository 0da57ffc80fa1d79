package files;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Local files for the uploads: a picked document's Uri as a path that java.io.File can read.
 */
public class FileUtils {

    /**
     * The file's path: the path itself for a file Uri; for a document (content Uri) a copy of it in the app's cache,
     * under the document's name.
     */
    public static String getPath(Context context, Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String name = "upload";
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                name = new File(cursor.getString(0)).getName();
            }
        }
        File dir = new File(context.getCacheDir(), "uploads");
        dir.mkdirs();
        File copy = new File(dir, name);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                throw new IOException("cannot read " + uri);
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return copy.getPath();
    }
}
