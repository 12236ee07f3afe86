/*
 * Checks a remote version endpoint for a newer build of the running app and, when the server
 * reports one, shows the update library's dialog. initUpdate sends the local version name, the
 * local version code and the given appId through OkGoUpdateHttpUtil. The callback's parseJson
 * turns the JSON reply into an UpdateAppBean. The library then calls hasNewApp or noNewApp
 * depending on that bean, and hasNewApp opens the dialog.
 */
package com.gartatia.updateApp;

import android.app.Activity;

import com.gartatia.R;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;
import com.vector.update_app.UpdateCallback;
import com.vector.update_app.utils.AppUpdateUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LanuchUpdate {
    public static final String url = "https://update.example:9999/version/version.do";
    public static void initUpdate(final Activity context, String appId) {
        Map<String,String> params = new HashMap<>();
        params.put("versionName", AppUpdateUtils.getVersionName(context));
        params.put("version", ""+AppUpdateUtils.getVersionCode(context));
        params.put("appId", appId);

        // setPost(false) sends the params as a GET request. hideDialogOnDownloading(false) keeps
        // the dialog on screen while the APK downloads. The 0xff prefix of the theme colour gives
        // it full alpha.
        UpdateAppManager updateAppManager = new UpdateAppManager.Builder()
                .setActivity(context)
                .setHttpManager(new OkGoUpdateHttpUtil())
                .setUpdateUrl(url)
                .setPost(false)
                .setParams(params)
                .hideDialogOnDownloading(false)
                .setTopPic(R.mipmap.icon_update_top)
                .setThemeColor(0xff32b62f)
                .build();
        updateAppManager.checkNewApp(new UpdateCallback() {
            //自定义新版本解析
            @Override
            protected UpdateAppBean parseJson(String json) {
                // The bean is returned even when parsing throws or "result" is absent. In that
                // case no setter runs, and its fields keep whatever defaults UpdateAppBean starts
                // with.
                UpdateAppBean updateAppBean = new UpdateAppBean();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    jsonObject.getInt("key");
                    jsonObject.getString("message");
                    // Any missing field inside "result" throws JSONException, which leaves the
                    // rest of the bean unset.
                    if(jsonObject.has("result")){
                    JSONObject result = jsonObject.getJSONObject("result");
                    // The update decision compares this integer with the local version code. With
                    // a local code of 5, a newversion of 6 gives "Yes", while 5 or lower gives
                    // "No". newversion_name is only the label that is shown.
                    int newversion = result.getInt("newversion");
                    boolean isforceupgrade = result.getBoolean("isforceupgrade");
                    String newversion_name = result.getString("newversion_name");
                    String target_size = result.getString("target_size");
                    String desc = result.getString("desc");
                    // This local shadows the class field url: it is the APK download address, not
                    // the version-check endpoint.
                    String url = result.getString("url");
                    String md5 = result.getString("new_md5");
                    /*
                    * 注意newversion_name为版本显示名称
                    * */
                    updateAppBean
                            //（必须）是否更新Yes,No
                            .setUpdate(AppUpdateUtils.getVersionCode(context)<newversion ? "Yes":"No")
                            //（必须）新版本号，
                            .setNewVersion(newversion_name)
                            //大小，不设置不显示大小，可以不设置
                            .setTargetSize(target_size)
                            //（必须）下载地址
                            .setApkFileUrl(url)
                            //（必须）更新内容
                            .setUpdateLog(desc)
                            .setNewMd5(md5)
                            //是否强制更新，可以不设置
                    .setConstraint(isforceupgrade);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return updateAppBean;
            }

            //网络请求之前
            @Override
            public void onBefore() {
            }

            //网路请求之后
            @Override
            public void onAfter() {
            }

            //没有新版本
            @Override
            public void noNewApp() {
            }

            @Override
            protected void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
                // showDialogFragment displays the dialog with the top picture and theme colour
                // configured on the builder.
                updateAppManager.showDialogFragment();
            }

        });
    }
}
