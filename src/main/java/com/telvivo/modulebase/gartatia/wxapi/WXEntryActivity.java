/*
 * Inherits all callback handling from WXCallbackActivity in the same social library and adds
 * nothing.
 */
package com.telvivo.modulebase.gartatia.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
