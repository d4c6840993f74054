/*
 * Contract for fetching a URL into a file at path and fileName, with a serializable callback that
 * reports start, progress, finish, error or cancellation.
 */
package com.tk.global_times.update;

import java.io.File;
import java.io.Serializable;

public interface IHttpManager {

    /**
     * Callback
     */
    interface DownloadCallback extends Serializable {
        void onStart(String url);

        void onProgress(int progress, int fileLength);

        void onFinish(File file);

        void onError(Exception error);

        void onCancel();
    }

    /**
     * Download
     */
    void download(String url, String path, String fileName, DownloadCallback callback);
}
