/*
 * Maps the NetCallback stages onto a PostIView: onPrepare shows the post layer, onFailure shows
 * the error, onPeace clears it; subclasses write only onEcho.
 */
package com.gartatia.base;

/**
 * A NetCallback that drives the view's post layer.
 */
public abstract class PostCallback<T> implements NetCallback<T> {

    private final PostIView mView;

    public PostCallback(PostIView view) {
        mView = view;
    }

    @Override
    public void onPrepare() {
        mView.showPostPrepareUi();
    }

    @Override
    public void onFailure(AppExp e) {
        mView.showPostFailureUi(e);
    }

    @Override
    public void onPeace() {
        mView.clearPostUi();
    }
}
