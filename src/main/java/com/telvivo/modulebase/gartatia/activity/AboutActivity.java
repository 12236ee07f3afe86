/*
 * 关于我们 screen: a toolbar with a back arrow over a layout whose version line reads 版本号 followed by
 * the manifest versionName.
 */
package com.telvivo.modulebase.gartatia.activity;

import android.widget.TextView;

import com.gartatia.utils.Views;
import com.telvivo.modulebase.common.base.ContentActivity;
import com.telvivo.modulebase.common.utils.Utils;
import com.telvivo.modulebase.gartatia.R;

/**
 * 关于我们：应用名称和版本号
 */
public class AboutActivity extends ContentActivity {

    @Override
    protected int getContentView() {
        // This works here because ContentActivity sets up the toolbar before it asks for the
        // layout.
        setBackNavigationIcon();
        return R.layout.module_activity_about;
    }

    @Override
    protected String getToolbarTitle() {
        return "关于我们";
    }

    @Override
    protected void setViewData() {
        TextView version = Views.find(this, R.id.tv_version);
        version.setText("版本号 " + Utils.getVersionName());
    }
}
