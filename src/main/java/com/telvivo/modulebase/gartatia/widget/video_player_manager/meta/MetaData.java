package com.telvivo.modulebase.gartatia.widget.video_player_manager.meta;

/**
 * Meta data object represents data to be bind to VideoPlayerView.
 * For example url, asset file description, position and etc.
 * User should implements this interface and put all data that is required for his/her UI.
 *
 */
public interface MetaData {
}
