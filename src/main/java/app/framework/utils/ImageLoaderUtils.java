/*
 * Saves a bitmap into shared storage under Pictures/News and asks the media scanner to index it,
 * so gallery apps can list it.
 */
package app.framework.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image helpers.
 */
public class ImageLoaderUtils {

    /**
     * Writes the bitmap as a JPEG into the public Pictures folder and has the media scanner add it
     * to the gallery; returns the file path, or "" when writing fails.
     */
    public static String saveImageToGallery(Context context, Bitmap bitmap) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "News");
        // The result of mkdirs is not checked. If the folder can't be made, the FileOutputStream
        // below throws and the method returns "".
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The image is compressed at quality 90 of 100. Try-with-resources closes the stream
            // before the scan starts.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            CLog.e(e.toString());
            return "";
        }
        // The scan runs only after the file is complete. The null MIME types and null callback
        // leave type detection to the scanner, and nothing waits for it to finish.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
        return file.getAbsolutePath();
    }
}
