package com.tk.global_times.update;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.tk.global_times.bean.UpdateAppBean;
import com.tk.global_times.common.CommonType;
import com.tk.view_library.base.BaseActivity;

import java.io.File;

/**
 * The "Update" button of the update dialogs in MainActivity and SettingsActivity.
 */
public class UpdateHelper {

    /**
     * Without the storage permission this only asks for it with code 6; both activities call their
     * installApp again when it is granted. The package is downloaded into the app's external Download
     * folder and handed to the system installer through the FileProvider; a failed download toasts.
     */
    public static void installApp(BaseActivity activity, UpdateAppBean bean) {
        if (!PermissionUtils.INSTANCE.verifyReadAndWritePermissions(activity, CommonType.WRITE_EXTERNAL_STORAGE)) {
            return;
        }
        String path = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath();
        new OkHttpManager().download(bean.getDownloadUrl(), path, "update.apk", new IHttpManager.DownloadCallback() {
            @Override
            public void onStart(String url) {
            }

            @Override
            public void onProgress(int progress, int fileLength) {
            }

            @Override
            public void onFinish(File file) {
                Uri uri = FileProvider.getUriForFile(activity, "com.forhy.clobaltimes.fileprovider", file);
                activity.startActivity(new Intent(Intent.ACTION_VIEW)
                        .setDataAndType(uri, "application/vnd.android.package-archive")
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
            }

            @Override
            public void onError(Exception error) {
                activity.toast("Download failed");
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
