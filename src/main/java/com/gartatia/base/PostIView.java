package com.gartatia.base;

/**
 * The layer of an action on a shown page (like, post, send): a progress dialog, and a message on
 * failure.
 */
public interface PostIView {

    void showPostPrepareUi();

    void showPostFailureUi(AppExp e);

    void clearPostUi();
}
