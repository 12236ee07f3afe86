/*
 * Unit of work with three hooks: polledFromQueue, runMessage and messageFinished.
 */
package com.telvivo.modulebase.gartatia.widget.video_player_manager.player_messages;

public interface Message {

    public void polledFromQueue();

    public void runMessage();

    public void messageFinished();
}
