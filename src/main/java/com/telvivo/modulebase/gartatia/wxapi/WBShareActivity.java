/*
 * Inherits all share-callback handling from WBShareCallBackActivity and adds nothing.
 */
package com.telvivo.modulebase.gartatia.wxapi;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
