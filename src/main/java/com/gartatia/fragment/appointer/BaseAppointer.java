/*
 * Base for appointers: it holds the fragment as view and the service from AppManager, and collects
 * every subscription registered through pushTask so that destory can dispose them all together.
 */
package com.gartatia.fragment.appointer;

import com.gartatia.base.AppManager;
import com.gartatia.base.XqService;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class BaseAppointer<T> {
    private CompositeDisposable mDisposable = new CompositeDisposable();
    /**
     * The service is read when the appointer is constructed, so AppManager must already provide it
     * by then.
     */
    protected XqService service = AppManager.get().getService();
    public T view;
    public BaseAppointer(T view) {
        this.view = view;
    }

    protected void pushTask(Disposable task) {
        mDisposable.add(task);
    }

    public void destory(){
        // clear disposes all held tasks but leaves the container usable, so pushTask still works
        // afterwards.
        mDisposable.clear();
    }

}
