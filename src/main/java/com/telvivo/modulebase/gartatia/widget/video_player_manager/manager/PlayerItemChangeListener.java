package com.telvivo.modulebase.gartatia.widget.video_player_manager.manager;

import com.telvivo.modulebase.gartatia.widget.video_player_manager.meta.MetaData;

/**
 * This interface is required to listen changes of current player item
 */
public interface PlayerItemChangeListener {

    /**
     * Receives the metadata of the item that has become current.
     */
    void onPlayerItemChanged(MetaData metaData);

}
