// Stand-in for the AppUpdate library (com.vector.update_app, 3.3/3.4 API), which no registry
// serves. checkNewApp asks the update URL through the app's HttpManager (GET, or POST with
// setPost(true)) with the given params, then runs the callback: onBefore, the request, onAfter,
// parseJson, then hasNewApp when the bean says "Yes" or else noNewApp; a failed request or an
// answer that parseJson can't read ends in noNewApp. showDialogFragment shows a plain dialog (the
// new version in the title, the size and the log, an update button); the button downloads the apk
// through the HttpManager into the app's cache and hands it to the package installer.
package com.vector.update_app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UpdateAppManager {
    private static final String APK_MIME = "application/vnd.android.package-archive";

    private final Activity activity;
    private final HttpManager httpManager;
    private final String updateUrl;
    private final boolean post;
    private final Map<String, String> params;
    private final boolean hideDialogOnDownloading;
    private final int topPic;
    private final int themeColor;
    private UpdateAppBean updateApp;
    private File downloadedApk;

    private UpdateAppManager(Builder builder) {
        activity = builder.activity;
        httpManager = builder.httpManager;
        updateUrl = builder.updateUrl;
        post = builder.post;
        params = builder.params == null ? new HashMap<String, String>() : builder.params;
        hideDialogOnDownloading = builder.hideDialogOnDownloading;
        topPic = builder.topPic;
        themeColor = builder.themeColor;
    }

    public void checkNewApp(final UpdateCallback callback) {
        callback.onBefore();
        HttpManager.Callback httpCallback = new HttpManager.Callback() {
            @Override
            public void onResponse(String result) {
                callback.onAfter();
                processData(result, callback);
            }

            @Override
            public void onError(String error) {
                callback.onAfter();
                callback.noNewApp();
            }
        };
        if (post) {
            httpManager.asyncPost(updateUrl, params, httpCallback);
        } else {
            httpManager.asyncGet(updateUrl, params, httpCallback);
        }
    }

    private void processData(String result, UpdateCallback callback) {
        UpdateAppBean bean;
        try {
            bean = callback.parseJson(result);
        } catch (RuntimeException e) {
            bean = null;
        }
        if (bean != null && bean.isUpdate()) {
            updateApp = bean;
            callback.hasNewApp(bean, this);
        } else {
            callback.noNewApp();
        }
    }

    /**
     * Shows the update dialog for the version that checkNewApp found. A forced update can't be
     * dismissed.
     */
    public void showDialogFragment() {
        if (updateApp == null || activity.isFinishing()) {
            return;
        }
        StringBuilder message = new StringBuilder();
        if (!TextUtils.isEmpty(updateApp.getTargetSize())) {
            message.append("新版本大小：").append(updateApp.getTargetSize()).append("\n\n");
        }
        if (updateApp.getUpdateLog() != null) {
            message.append(updateApp.getUpdateLog());
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("是否升级到" + updateApp.getNewVersion() + "版本？")
                .setMessage(message)
                .setPositiveButton("升级", null);
        if (topPic != 0) {
            builder.setIcon(topPic);
        }
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(!updateApp.isConstraint());
        dialog.setCanceledOnTouchOutside(!updateApp.isConstraint());
        dialog.show();
        final Button update = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (themeColor != 0) {
            update.setTextColor(themeColor);
        }
        // Replaces the button's own click, which would close the dialog.
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (downloadedApk != null) {
                    install(downloadedApk);
                } else {
                    download(dialog, update);
                }
            }
        });
    }

    private void download(final AlertDialog dialog, final Button update) {
        String url = updateApp.getApkFileUrl();
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(activity, "下载地址错误", Toast.LENGTH_SHORT).show();
            return;
        }
        File dir = activity.getExternalCacheDir();
        if (dir == null) {
            dir = activity.getCacheDir();
        }
        String fileName = Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(fileName)) {
            fileName = "update.apk";
        }
        if (hideDialogOnDownloading) {
            dialog.dismiss();
        }
        update.setEnabled(false);
        httpManager.download(url, dir.getAbsolutePath(), fileName, new HttpManager.FileCallback() {
            @Override
            public void onBefore() {
                update.setText("正在下载");
            }

            @Override
            public void onProgress(float progress, long total) {
                update.setText("正在下载 " + Math.round(progress * 100) + "%");
            }

            @Override
            public void onError(String error) {
                update.setEnabled(true);
                update.setText("升级");
                Toast.makeText(activity, "下载失败：" + error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(File file) {
                downloadedApk = file;
                update.setEnabled(true);
                update.setText("安装");
                // A forced update keeps the dialog, so the user can only install.
                if (!updateApp.isConstraint()) {
                    dialog.dismiss();
                }
                install(file);
            }
        });
    }

    private void install(File apk) {
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, APK_MIME)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "无法安装：" + apk.getName(), Toast.LENGTH_SHORT).show();
        }
    }

    public static class Builder {
        private Activity activity;
        private HttpManager httpManager;
        private String updateUrl;
        private boolean post;
        private Map<String, String> params;
        private boolean hideDialogOnDownloading;
        private int topPic;
        private int themeColor;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setHttpManager(HttpManager httpManager) {
            this.httpManager = httpManager;
            return this;
        }

        public Builder setUpdateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        public Builder setPost(boolean post) {
            this.post = post;
            return this;
        }

        public Builder setParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        /**
         * @param hide true closes the dialog when the download starts
         */
        public Builder hideDialogOnDownloading(boolean hide) {
            this.hideDialogOnDownloading = hide;
            return this;
        }

        /**
         * The picture shown at the top of the dialog.
         */
        public Builder setTopPic(int topPic) {
            this.topPic = topPic;
            return this;
        }

        /**
         * The colour of the update button, as 0xAARRGGBB.
         */
        public Builder setThemeColor(int themeColor) {
            this.themeColor = themeColor;
            return this;
        }

        public UpdateAppManager build() {
            if (activity == null || httpManager == null || TextUtils.isEmpty(updateUrl)) {
                throw new NullPointerException("必要参数不能为空");
            }
            return new UpdateAppManager(this);
        }
    }
}
