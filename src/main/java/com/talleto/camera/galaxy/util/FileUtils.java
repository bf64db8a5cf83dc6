package com.talleto.camera.galaxy.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Files of the app's pictures.
 */
public final class FileUtils {
    private FileUtils() {
    }

    public static File getFileByPath(String path) {
        return new File(path);
    }

    /** The whole file, or no bytes when it can't be read. */
    public static byte[] readFileByBytes(String path) {
        File file = getFileByPath(path);
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        } catch (IOException e) {
            return new byte[0];
        }
        return data;
    }

    /** The base of the album folder: external storage when mounted, else the data folder. */
    public static File getRootPath() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory();
        }
        return Environment.getDataDirectory();
    }
}
