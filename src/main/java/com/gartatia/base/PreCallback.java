/*
 * Maps the NetCallback stages onto a PreIView: onPrepare shows loading, onFailure shows the error,
 * onPeace clears the layer; subclasses supply only onEcho.
 */
package com.gartatia.base;

/**
 * A NetCallback that drives the view's pre layer.
 */
public abstract class PreCallback<T> implements NetCallback<T> {

    private final PreIView mView;

    public PreCallback(PreIView view) {
        mView = view;
    }

    @Override
    public void onPrepare() {
        mView.showPrePrepareUi();
    }

    @Override
    public void onFailure(AppExp e) {
        mView.showPreFailureUi(e);
    }

    @Override
    public void onPeace() {
        mView.clearPreUi();
    }
}
