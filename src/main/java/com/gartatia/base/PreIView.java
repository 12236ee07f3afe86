package com.gartatia.base;

/**
 * The in-page layer of a page's first load: loading, then either the page or a failure with retry.
 */
public interface PreIView {

    void showPrePrepareUi();

    void showPreFailureUi(AppExp e);

    void clearPreUi();
}
