package com.gartatia.base;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * A presenter that calls the server. Modules are sub-presenters (like, star, share, comments)
 * that share this presenter's view.
 */
public abstract class NetPresenter<V extends BaseContract.BaseIView> implements BaseContract.BaseIPresenter<V> {
    public static final String TAG = NetPresenter.class.getSimpleName();

    protected V view;
    protected XqService service = AppManager.get().getService();

    private final CompositeDisposable mTasks = new CompositeDisposable();
    private final List<NetPresenter<V>> mModules = new ArrayList<>();

    protected void pushTask(Disposable task) {
        mTasks.add(task);
    }

    protected void addPresenterModule(NetPresenter<V> module) {
        mModules.add(module);
        if (view != null) {
            module.bindView(view);
        }
    }

    @Override
    public void bindView(V view) {
        this.view = view;
        for (NetPresenter<V> module : mModules) {
            module.bindView(view);
        }
    }

    /**
     * Stops every running call, the modules' too, and drops the view.
     */
    @Override
    public void unbindView() {
        mTasks.clear();
        for (NetPresenter<V> module : mModules) {
            module.unbindView();
        }
        view = null;
    }
}
