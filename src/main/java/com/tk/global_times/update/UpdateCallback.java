/*
 * Listener for update downloads, echoing DownloadCallback's events plus a downloading-state flag
 * on onDownloading and onProgress.
 */
package com.tk.global_times.update;

import java.io.File;

public interface UpdateCallback {

  void onDownloading(boolean isDownloading);

  void onStart(String url);

  void onProgress(int progress, int fileLength, boolean isDownloading);

  void onFinish(File file);

  void onError(Exception error);

  void onCancel();
}
