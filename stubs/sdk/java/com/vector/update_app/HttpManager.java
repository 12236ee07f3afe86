// Stand-in for the AppUpdate library (com.vector.update_app, 3.3/3.4 API), which no registry
// serves: the network layer that the app supplies to UpdateAppManager. Callbacks are expected on
// the main thread.
package com.vector.update_app;

import java.io.File;
import java.io.Serializable;
import java.util.Map;

public interface HttpManager extends Serializable {

    void asyncGet(String url, Map<String, String> params, Callback callback);

    void asyncPost(String url, Map<String, String> params, Callback callback);

    /**
     * Downloads url into the file fileName in the directory path.
     */
    void download(String url, String path, String fileName, FileCallback callback);

    interface Callback {
        void onResponse(String result);

        void onError(String error);
    }

    interface FileCallback {
        /**
         * @param progress the share done, 0 to 1
         * @param total    the size in bytes, -1 when unknown
         */
        void onProgress(float progress, long total);

        void onError(String error);

        void onResponse(File file);

        void onBefore();
    }
}
