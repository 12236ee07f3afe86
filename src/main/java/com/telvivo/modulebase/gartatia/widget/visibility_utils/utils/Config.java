/*
 * Compile-time constant flag for the visibility utilities' log output, currently on.
 */
package com.telvivo.modulebase.gartatia.widget.visibility_utils.utils;

public class Config {

    public static final boolean SHOW_LOGS = true;

}
