package com.gartatia.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gartatia.R;
import com.gartatia.utils.Msgs;
import com.gartatia.utils.Views;

/**
 * The MVP page. Subclasses generate their view, initialise it, and start loading in onFirstShow.
 * The generated view is wrapped together with the pre layer (loading, failure and retry over the
 * page); the post layer is a progress dialog.
 */
public abstract class AppFragment<P extends BaseContract.BaseIPresenter> extends MvpFragment<P>
        implements PreIView, PostIView, View.OnClickListener {

    protected P presenter;

    private View mContent;
    private View mPreUi;
    private View mPreLoading;
    private View mPreFailure;
    private TextView mPreMessage;
    private ProgressDialog mPostDialog;
    /**
     * Whether onFirstShow has run for the current view.
     */
    private boolean mShown;

    @Override
    public void bindPresenter(P presenter) {
        this.presenter = presenter;
    }

    public abstract View onGenerateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void onInitView(View root);

    /**
     * The first time the page is visible: by default the presenter's first load.
     */
    protected void onFirstShow() {
        if (presenter != null) {
            presenter.start();
        }
    }

    /**
     * Retry from the pre failure UI: by default the first load again.
     */
    protected void onRetry() {
        onFirstShow();
    }

    /**
     * Asked before the hosting activity finishes.
     *
     * @return false代表拦截了当前的行为
     */
    public boolean onPreFinish() {
        return true;
    }

    protected Bundle ensureArgs() {
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
            setArguments(args);
        }
        return args;
    }

    protected BaseActivity getAssociateActivity() {
        return (BaseActivity) getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pages put their actions (send, publish...) in the toolbar menu.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View content = onGenerateView(inflater, container, savedInstanceState);
        FrameLayout root = new FrameLayout(inflater.getContext());
        // The wrapper takes the place the page's root would have had in the container.
        if (content.getLayoutParams() != null) {
            root.setLayoutParams(content.getLayoutParams());
        }
        root.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        mPreUi = inflater.inflate(R.layout.layout_pre_ui, root, false);
        mPreLoading = Views.find(mPreUi, R.id.preLoading);
        mPreFailure = Views.find(mPreUi, R.id.preFailure);
        mPreMessage = Views.find(mPreUi, R.id.preMessage);
        Views.find(mPreUi, R.id.preRetry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPreUi.setVisibility(View.GONE);
                onRetry();
            }
        });
        root.addView(mPreUi);

        mContent = content;
        return root;
    }

    /**
     * onInitView runs once the fragment holds its view, so pages may use getView() there.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onInitView(mContent);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        checkFirstShow();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        checkFirstShow();
    }

    // Pager pages stay hidden until their tab is selected. The first load waits for the first
    // layout, where a pager makes its pages, so that they get its replies (the episodes' broadcast).
    private void checkFirstShow() {
        if (!mShown && getView() != null && getUserVisibleHint()) {
            mShown = true;
            getView().post(new Runnable() {
                @Override
                public void run() {
                    onFirstShow();
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearPostUi();
        mPostDialog = null;
        mShown = false;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void showPrePrepareUi() {
        mPreFailure.setVisibility(View.GONE);
        mPreLoading.setVisibility(View.VISIBLE);
        mPreUi.setVisibility(View.VISIBLE);
    }

    @Override
    public void showPreFailureUi(AppExp e) {
        mPreLoading.setVisibility(View.GONE);
        mPreMessage.setText(e.msg());
        mPreFailure.setVisibility(View.VISIBLE);
        mPreUi.setVisibility(View.VISIBLE);
    }

    /**
     * Ends the loading. A failure being shown stays until retry.
     */
    @Override
    public void clearPreUi() {
        mPreLoading.setVisibility(View.GONE);
        if (mPreFailure.getVisibility() != View.VISIBLE) {
            mPreUi.setVisibility(View.GONE);
        }
    }

    @Override
    public void showPostPrepareUi() {
        if (mPostDialog == null) {
            mPostDialog = new ProgressDialog(getContext());
            mPostDialog.setMessage("请稍候...");
            mPostDialog.setCancelable(false);
        }
        mPostDialog.show();
    }

    @Override
    public void showPostFailureUi(AppExp e) {
        Msgs.shortToast(getContext(), e.msg());
    }

    @Override
    public void clearPostUi() {
        if (mPostDialog != null && mPostDialog.isShowing()) {
            mPostDialog.dismiss();
        }
    }
}
