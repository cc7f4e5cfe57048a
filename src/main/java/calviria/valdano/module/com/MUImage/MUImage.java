package calviria.valdano.module.com.MUImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Image files helpers.
 */
public class MUImage {

    /**
     * Writes bitmap as a JPEG named name in folder under the shared DCIM directory. Returns the
     * file's path, or null when it could not be written.
     */
    public static String saveImage(Context context, Bitmap bitmap, String folder, String name) {
        // The folder sits under the shared public DCIM directory, so the saved picture is visible
        // outside the app.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), folder);
        // The result of mkdirs is ignored: it is false also when the folder already exists. A
        // folder that could not be made shows up as the IOException below, and the method returns
        // null.
        dir.mkdirs();
        File file = new File(dir, name);
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 100 is the highest JPEG quality. The stream is closed by the try block
            // whether or not compress succeeds.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            return null;
        }
        return file.getAbsolutePath();
    }
}
