/*
 * Loads an image from a URL string or a Uri on a background thread, saves it as a JPEG to the
 * device gallery, and reports the outcome through ImageDownLoadCallBack. run loads the bitmap
 * synchronously with Glide. It then saves through MediaStore on Android Q and later, or to a file
 * under the app's external pictures directory before that, and the chosen save method records
 * success in mIsSuccess. The callback is invoked from run's finally block on the same thread, so
 * UI work in it has to be moved to the main thread.
 */
package com.tk.global_times.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ExecutionException;

public class ImageDownloadThread extends Thread {

    /**
     * Set only by the save methods; run reports success only when this is true and a bitmap was
     * loaded.
     */
    private boolean mIsSuccess = false;
    private ImageDownLoadCallBack mCallBack;
    private Uri mUri;
    /**
     * Selects which constructor input run uses: mUrl when true, mUri when false.
     */
    private boolean isUrl;
    private Context mContext;
    private String mUrl;
    public ImageDownloadThread(Context context, Uri uri, ImageDownLoadCallBack callBack) {
        mUri = uri;
        isUrl = false;
        mCallBack = callBack;
        mContext = context;
    }

    public ImageDownloadThread(Context context, String url, ImageDownLoadCallBack callBack) {
        mUrl = url;
        isUrl = true;
        mCallBack = callBack;
        mContext = context;
    }

    @Override
    public void run() {
        Bitmap bitmap = null;
        try {
            // Blocks this thread until Glide finishes; a null from getBitmap skips saving and ends
            // in onDownLoadFailed.
            bitmap = (Bitmap) ImageDownloadThread.getBitmap(mContext, isUrl ? Uri.parse(mUrl) : mUri);
            if (bitmap != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    saveFreshAppImageToGallery(mContext, bitmap);
                } else {
                    saveImageToGallery(mContext, bitmap);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including exceptions, so each run calls exactly one callback
            // method.
            if (bitmap != null && mIsSuccess) {
                mCallBack.onDownLoadSuccess();
            } else {
                mCallBack.onDownLoadFailed();
            }
        }
    }

    /**
     * Holds the file written by the pre-Q path so that the media scan broadcast can point at it.
     */
    private File mCurrentFile;

    private void saveImageToGallery(Context context, Bitmap bmp) {
        // 首先保存图片
        File appDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File dir = new File(appDir, "Global");
        // If the folder cannot be created, the method returns before writing, leaving mIsSuccess
        // false and sending no scan broadcast.
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return;
            }
        }

        String fileName = System.currentTimeMillis() + ".jpg";
        mCurrentFile = new File(dir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mCurrentFile);
            // Quality 100 is the highest JPEG setting; the boolean from compress is not checked,
            // so mIsSuccess becomes true whenever no IOException is thrown.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            mIsSuccess = true;
        } catch (IOException e) {
            e.printStackTrace();
            mIsSuccess = false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // 最后通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(mCurrentFile.getPath()))));
    }

    /**
     * Inserts a MediaStore row for a JPEG on the primary external volume, then writes the bitmap
     * through the returned Uri. DATE_ADDED is stored in seconds, hence the division by 1000.
     */
    public void saveFreshAppImageToGallery(Context context, Bitmap bmp) {
        // 首先保存图片
        String fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName);
        contentValues.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        contentValues.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        ContentResolver contentResolver = context.getContentResolver();
        // insert may return null, in which case nothing is written and mIsSuccess is set to false.
        Uri uri = contentResolver.insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), contentValues);
        try {
            if (uri != null) {
                OutputStream outputStream = contentResolver.openOutputStream(uri);
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.close();
                mIsSuccess = true;
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(uri);
                context.sendBroadcast(intent);
            } else {
                mIsSuccess = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            mIsSuccess = false;
        }
    }

    /**
     * Requests the original size and waits on get, so it must not be called on the main thread. An
     * interrupt or a failed load is printed and gives null, and results are disk cached as decoded
     * resources. The caller casts the returned Object to Bitmap.
     */
    public static Object getBitmap(Context dialog, Uri uri) {
        try {
            // 按原始尺寸同步加载
            return Glide.with(dialog.getApplicationContext())
                    .asBitmap()
                    .load(uri)
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE))
                    .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Both methods are called on whichever thread executes run, once per run.
     */
    public interface ImageDownLoadCallBack {
        void onDownLoadSuccess();

        void onDownLoadFailed();
    }
}
