/*
 * Compile-time constant flag for this package's log output, currently on.
 */
package com.telvivo.modulebase.gartatia.widget.video_player_manager;

public class Config {

    public static final boolean SHOW_LOGS = true;
}
