/*
 * Writes a Bitmap to a file, choosing the image format from the file extension.
 */
package com.obletro.nursepeople.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

    /**
     * 把图片写入文件，.png 文件存为 PNG，其余存为 JPEG
     */
    public static void saveMyBitmap(File file, Bitmap bitmap) throws IOException {
        // The match ignores case, so "a.PNG" is also stored as PNG; any other name, or a name with
        // no extension, becomes JPEG.
        Bitmap.CompressFormat format = file.getName().toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(format, 100, out);
            out.flush();
        } finally {
            // The stream is closed even when compress or flush throws, and the IOException still
            // reaches the caller.
            out.close();
        }
    }
}
