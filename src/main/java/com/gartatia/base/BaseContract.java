package com.gartatia.base;

/**
 * The two halves of a page: the view shows, the presenter fetches. Each is bound to the other.
 */
public interface BaseContract {

    interface BaseIView<P extends BaseIPresenter> {
        void bindPresenter(P presenter);
    }

    interface BaseIPresenter<V extends BaseIView> {
        /**
         * The page's first load.
         */
        void start();

        void bindView(V view);

        void unbindView();
    }
}
