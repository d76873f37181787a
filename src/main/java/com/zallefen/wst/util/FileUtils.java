package com.zallefen.wst.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.zallefen.wst.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's folders, under "wst" on external storage when it is mounted, else under the app's
 * files folder. Every folder path ends with "/" and is created when asked for.
 */
public class FileUtils {
    public static final String externalPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "wst";
    public static final String internalPath = MyApplication.getInstance().getFilesDir().getPath();

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getRootPath() {
        return dir(isSdCardAvailable() ? externalPath : internalPath);
    }

    public static String getDownloadDir() {
        return dir(getRootPath() + "download");
    }

    public static String getImageDir() {
        return dir(getRootPath() + "image");
    }

    public static String getSaveDir() {
        return dir(getRootPath() + "save");
    }

    public static String getCompressDir() {
        return dir(getRootPath() + "compress");
    }

    private static String dir(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path + File.separator;
    }

    /**
     * A new file path in the image folder for a camera shot.
     */
    public static String createImagePath() {
        return getImageDir() + "IMG_" + System.currentTimeMillis() + ".jpg";
    }

    public static String createPhotoPath() {
        return createImagePath();
    }

    public static String createImageFilePath() {
        return createImagePath();
    }

    public static String getCameraImagePath() {
        return createImagePath();
    }

    public static String getImageFilePath() {
        return createImagePath();
    }

    /**
     * Saves the bitmap as JPEG into dir/fileName and returns the file's path, or null when it
     * could not be written.
     */
    public static String saveBitmap(Bitmap bitmap, String dir, String fileName) {
        File file = saveBitmapToFile(bitmap, dir, fileName);
        return file == null ? null : file.getPath();
    }

    public static File saveBitmapToFile(Bitmap bitmap, String dir, String fileName) {
        File file = new File(dir, fileName);
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The bitmap of an image file, or null when it is missing or not an image.
     */
    public static Bitmap decodeFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap decodeBitmap(String path) {
        return decodeFile(path);
    }

    /**
     * Deletes the folder's files and subfolders, and the folder.
     */
    public static void deleteDir(String path) {
        File dir = new File(path);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteDir(file.getPath());
                } else {
                    file.delete();
                }
            }
        }
        dir.delete();
    }
}
