package com.telvivo.modulebase.common.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.util.ArrayList;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.gartatia.utils.Views;
import com.telvivo.modulebase.common.utils.CompatAppVote3;
import com.telvivo.modulebase.gartatia.activity.PhotoViewActivity;
import com.telvivo.modulebase.gartatia.R;

/**
 * Subclasses inflate their own layout and hand it to onCreateView in place of the container.
 * It is put under a loading overlay and a no-data overlay, then initView gets it once the view
 * is created; loadData runs once the activity is created.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    private View mLoadingView;
    private View mNoDataView;
    private View mContentRoot;
    private ProgressDialog mProgressDialog;
    private LocationClient mLocationClient;

    /**
     * Finds the views of the subclass's layout; the overlays are already usable here.
     */
    protected abstract void initView(View rootView);

    /**
     * The first load.
     */
    public abstract void loadData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup contentRoot, Bundle savedInstanceState) {
        FrameLayout root = (FrameLayout) inflater.inflate(R.layout.module_fragment_base, null, false);
        mLoadingView = Views.find(root, R.id.loadingView);
        mNoDataView = Views.find(root, R.id.noDataView);
        // The wrapper takes the place the subclass layout was inflated for.
        if (contentRoot.getLayoutParams() != null) {
            root.setLayoutParams(contentRoot.getLayoutParams());
        }
        root.addView(contentRoot, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mContentRoot = contentRoot;
        return root;
    }

    /**
     * initView runs once the fragment holds its view, so subclasses may use getView() there.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(mContentRoot);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadData();
    }

    @Override
    public void onDestroyView() {
        dismissProgress();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        stopLocation();
        super.onDestroy();
    }

    public void visibleLoading() {
        if (mNoDataView != null) {
            mNoDataView.setVisibility(View.GONE);
        }
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    public void inVisibleLoading() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the loading overlay, if shown, with the no-data overlay.
     */
    public void visibleNoData() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
        if (mNoDataView != null) {
            mNoDataView.setVisibility(View.VISIBLE);
        }
    }

    public void inVisibleNoData() {
        if (mNoDataView != null) {
            mNoDataView.setVisibility(View.GONE);
        }
    }

    public void showTost(String msg, int toastDuration) {
        Context context = getContext();
        if (context != null) {
            Toast.makeText(context, msg, toastDuration).show();
        }
    }

    public void showTost(String msg) {
        showTost(msg, Toast.LENGTH_SHORT);
    }

    /**
     * Shows the blocking progress dialog for the request named by tag; one dialog serves all
     * requests, and dismissProgress closes it.
     */
    public void showProgress(String tag) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(activity);
            mProgressDialog.setMessage("加载中…");
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void dismissProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void showUnLoginSnackbar() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        View parent = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        Snackbar.make(parent, "未登录，请先登录", Snackbar.LENGTH_LONG)
                .setAction("去登录", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The bar can outlive the fragment.
                        if (isAdded()) {
                            CompatAppVote3.beginLogin(getContext());
                        }
                    }
                })
                .show();
    }

    /**
     * Starts location updates (bd09ll, every second) to listener until stopLocation.
     */
    public void startLocation(BDLocationListener listener) {
        stopLocation();
        LocationClient client = new LocationClient(getActivity().getApplicationContext());
        mLocationClient = client;
        client.registerLocationListener(listener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        client.setLocOption(option);
        client.start();
    }

    public void stopLocation() {
        if (mLocationClient != null) {
            LocationClient client = mLocationClient;
            mLocationClient = null;
            client.stop();
        }
    }

    public void hideSoftKeyboard() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        View focused = activity.getCurrentFocus();
        if (focused != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Opens the full-screen picture viewer at the given picture.
     */
    protected void startPhotoViewIntent(int position, ArrayList<String> urls) {
        PhotoViewActivity.beginActivity(getContext(), position, urls);
    }
}
