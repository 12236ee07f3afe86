package com.gartatia.base;

import android.support.v4.app.Fragment;

/**
 * A page that a presenter can be bound to.
 */
public abstract class MvpFragment<P extends BaseContract.BaseIPresenter> extends Fragment
        implements BaseContract.BaseIView<P> {
}
