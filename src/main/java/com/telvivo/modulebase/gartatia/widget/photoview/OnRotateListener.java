/*
 * Callback receiving a rotation in degrees with coordinates px and py.
 */
package com.telvivo.modulebase.gartatia.widget.photoview;

interface OnRotateListener {
    /**
     * 旋转
     */
    void onRotate(float degrees, float px, float py);
}
