/*
 * Implements the update library's HttpManager on OkHttp: GET, form POST and file download each run
 * as an enqueued OkHttp call, and every callback is posted back to the main looper. asyncGet and
 * asyncPost share enqueue, which reads the whole body as a string, while download streams to disk
 * through writeFile and reports progress as it goes. All calls share one static client, and a
 * fresh main-thread Handler is made for each post.
 */
package com.gartatia.updateApp;

import android.os.Handler;
import android.os.Looper;

import com.vector.update_app.HttpManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 版本更新的网络请求，基于OkHttp；回调都在主线程
 */
public class OkGoUpdateHttpUtil implements HttpManager {
    // Shared, and not serialized with the manager.
    private static final OkHttpClient CLIENT = new OkHttpClient();

    @Override
    public void asyncGet(String url, Map<String, String> params, final Callback callBack) {
        // An unparsable url is reported through the callback instead of throwing, so the caller
        // always hears back.
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            postError(callBack, "无效的地址：" + url);
            return;
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        // Params become query parameters, which addQueryParameter encodes; a null map adds none.
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                builder.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        enqueue(new Request.Builder().url(builder.build()).get().build(), callBack);
    }

    @Override
    public void asyncPost(String url, Map<String, String> params, final Callback callBack) {
        if (HttpUrl.parse(url) == null) {
            postError(callBack, "无效的地址：" + url);
            return;
        }
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Entries with a null value are left out of the form rather than sent empty.
                if (e.getValue() != null) {
                    body.add(e.getKey(), e.getValue());
                }
            }
        }
        // The url string already parsed above, so Request.Builder gets a valid address here.
        enqueue(new Request.Builder().url(url).post(body.build()).build(), callBack);
    }

    @Override
    public void download(String url, String path, String fileName, final FileCallback callback) {
        if (HttpUrl.parse(url) == null) {
            // With an invalid url only onError fires; onBefore is not called on this path.
            main().post(new Runnable() {
                @Override
                public void run() {
                    callback.onError("无效的地址");
                }
            });
            return;
        }
        final File file = new File(path, fileName);
        // onBefore is posted before the call is enqueued, so on the main queue it comes ahead of
        // any progress or result post.
        main().post(new Runnable() {
            @Override
            public void run() {
                callback.onBefore();
            }
        });
        CLIENT.newCall(new Request.Builder().url(url).get().build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                main().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx status becomes an IOException so it shares the delete-and-report
                    // path below.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    writeFile(response.body(), file, callback);
                    // onResponse is posted after writeFile returns, so it is queued behind every
                    // progress post.
                    main().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(file);
                        }
                    });
                } catch (final IOException e) {
                    // Removes the partly written file so a failed download leaves nothing at the
                    // target path.
                    file.delete();
                    main().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e.getMessage());
                        }
                    });
                } finally {
                    // Closing the response releases the connection whether writing succeeded or
                    // not.
                    response.close();
                }
            }
        });
    }

    /**
     * Streams the body into the file, reporting each whole percent on the main thread.
     */
    private static void writeFile(ResponseBody body, File file, final FileCallback callback) throws IOException {
        // contentLength is -1 when the size is unknown; total is then not above zero and no
        // progress is reported.
        final long total = body.contentLength();
        File dir = file.getParentFile();
        // Missing parent directories are created first; if that fails the IOException reaches the
        // caller, which turns it into onError.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("无法创建目录：" + dir);
        }
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buf = new byte[8192];
            long done = 0;
            int lastPercent = -1;
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                done += n;
                if (total > 0) {
                    // Example: done 8192 of total 2,000,000 gives 819200 / 2000000 = 0, so the
                    // first chunk posts 0; later chunks post only when the whole percent changes,
                    // giving at most 101 posts.
                    final int percent = (int) (done * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        main().post(new Runnable() {
                            @Override
                            public void run() {
                                // Progress is handed over as a 0 to 1 fraction together with the
                                // total byte count.
                                callback.onProgress(percent / 100f, total);
                            }
                        });
                    }
                }
            }
        } finally {
            out.close();
            in.close();
        }
    }

    private static void enqueue(Request request, final Callback callBack) {
        CLIENT.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postError(callBack, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx status is reported as HTTP plus the code without reading the body;
                    // the return still runs the finally close.
                    if (!response.isSuccessful()) {
                        postError(callBack, "HTTP " + response.code());
                        return;
                    }
                    // string() reads the whole body on the OkHttp thread, so only the finished
                    // String crosses to the main thread.
                    final String result = response.body().string();
                    main().post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onResponse(result);
                        }
                    });
                } catch (IOException e) {
                    postError(callBack, e.getMessage());
                } finally {
                    response.close();
                }
            }
        });
    }

    private static Handler main() {
        // Each call makes a new Handler, but all target the main looper's queue, so posts from one
        // thread run in the order they were made.
        return new Handler(Looper.getMainLooper());
    }

    /**
     * Every failure from asyncGet, asyncPost and enqueue reaches callBack.onError through here on
     * the main thread.
     */
    private static void postError(final Callback callBack, final String error) {
        main().post(new Runnable() {
            @Override
            public void run() {
                callBack.onError(error);
            }
        });
    }
}
