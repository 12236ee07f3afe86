/*
 * Lets the user choose a cover picture, either from a paged list loaded from the server or from a
 * local image picker. The choice goes back to the calling activity as a result Intent, and the
 * activity then finishes. The refresh and load-more actions both record the page and ask the
 * appointer for it. responseListData replaces the grid on page 1 and appends on later pages, and
 * it uses the page size to decide whether another page may exist. Picking a local image opens
 * ImagePickDialog, and its result is handled in onActivityResult.
 */
package com.gartatia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.gartatia.R;
import com.gartatia.base.AppExp;
import com.gartatia.dialog.ImagePickDialog;
import com.gartatia.fragment.appointer.PunchTaskChangePicAppointer;
import com.gartatia.model.PunchFindPicBean;
import com.gartatia.model.PunchFindPicListBean;
import com.gartatia.utils.Glides;
import com.gartatia.utils.GridSpacingItemDecoration;
import com.gartatia.utils.Views;
import com.telvivo.modulebase.gartatia.widget.RefreshRecyclerView;
import com.telvivo.modulebase.common.adapter.BaseAdapter;
import com.telvivo.modulebase.common.adapter.BaseViewHolder;
import com.telvivo.modulebase.common.base.BaseFragment;
import com.github.evderel.alphaslidebar.Logger;
import com.nguyenhoanglam.imagepicker.model.Image;

import java.util.ArrayList;

public class PunchTaskChangePicFragment extends BaseFragment {

    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    /**
     * The page most recently requested by either refresh or load-more.
     */
    private int mPage;
    /**
     * A page with at least this many items (10) is treated as possibly followed by another.
     */
    private int mPageSize = 10;
    /**
     * Stays true until the first response that gets past the failure branch; a failure before then
     * shows the no-data view.
     */
    private boolean isFirstLoad = true;

    public static PunchTaskChangePicFragment newInstance() {
        PunchTaskChangePicFragment fragment = new PunchTaskChangePicFragment();
        return fragment;
    }

    private PunchTaskChangePicAppointer appointer = new PunchTaskChangePicAppointer(this);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_punch_task_change_pic, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        mRefreshRecyclerView = (RefreshRecyclerView) rootView.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();

        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                // 请求网络数据
                requestListDataFromNet(page);
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                // 请求网络数据
                requestListDataFromNet(page);
            }
        });

        BaseAdapter<PunchFindPicBean> adapter = new BaseAdapter<PunchFindPicBean>(getActivity()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_punch_grid_image, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object data) {
                        PunchFindPicBean bean = (PunchFindPicBean) data;
                        Glides.loadFormUrl(bean.pic, (ImageView) holder.getView(R.id.img_grid));
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {
                        PunchFindPicBean bean = getData(position);

                        // 数据返回页面
                        resultRequset(true, bean.id + "", bean.pic);
                    }
                });
                holder.setItemChildViewClickListener(R.id.like, R.id.share, R.id.tv_location);
                return holder;
            }

            @Override
            public int getItemViewType(int position) {
                return position;
            }
        };
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, getResources().getDimensionPixelSize(R.dimen.margin_bottom_16dp), true));
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));

        Views.find(rootView, R.id.rl_update_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 图片上传
                showImgAddDialog();
            }
        });
    }

    // 结果返回
    public void resultRequset(boolean isNetRes, String id, String data) {
        // For local picks the caller receives isNetRes false, a null picId and the file path in
        // resPic.
        Intent intent = new Intent();
        intent.putExtra("isNetRes", isNetRes);
        intent.putExtra("picId", id);
        intent.putExtra("resPic", data);

        // The result is set before finish so that the calling activity receives it.
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void loadData() {
        mRefreshRecyclerView.showSwipeRefresh();
    }

    public void requestListDataFromNet(int page) {
        // The page number comes from the refresh widget; the page size is fixed at mPageSize.
        Bundle args = new Bundle();
        args.putInt("page", page);
        args.putInt("pageSize", mPageSize);
        appointer.app_findPicList(args);
    }

    public void responseListData(boolean isOk, int page, PunchFindPicListBean bean, AppExp exp) {
        // Ends the page state first, so the loading indicator stops whatever the outcome.
        mRefreshRecyclerView.endPage();
        // A failure that carries an exception shows its message and stops here. If isOk is false
        // but exp is null, the method goes on and, with a null bean, returns without calling
        // showNoMore.
        if (!isOk && exp != null) {
            showTost(exp.getMessage(), Toast.LENGTH_LONG);
            if (isFirstLoad)
                visibleNoData();
            return;
        }

        // The loading view is hidden only by a successful first page.
        if (isOk && page == 1)
            inVisibleLoading();
        isFirstLoad = false;
        // An empty or null result marks the end of the list, but only when the request succeeded.
        if (bean == null || bean.picList.size() <= 0) {
            if (isOk)
                mRefreshRecyclerView.showNoMore();
            return;
        }

        BaseAdapter<PunchFindPicBean> adapter = (BaseAdapter<PunchFindPicBean>) mRecyclerView.getAdapter();
        // Page 1 replaces the existing items, so a refresh does not duplicate pictures.
        if (page == 1) {
            adapter.setData(bean.picList);
        } else {
            adapter.addItems(bean.picList);
        }

        // A full page of 10 enables the next page; a page of 7 ends the list. When the last page
        // holds exactly 10, one more request is made, comes back empty and reaches showNoMore
        // above.
        if (bean.picList.size() >= mPageSize) {
            mRefreshRecyclerView.showNextMore(page);
        } else {
            mRefreshRecyclerView.showNoMore();
        }
    }

    // 封面图片选择
    private void showImgAddDialog() {
        ImagePickDialog pickDialog = new ImagePickDialog();

        Bundle args = new Bundle();
        // Asks the picker for a single image.
        args.putInt("imgLimit", 1);
        pickDialog.setArguments(args);

        pickDialog.show(getChildFragmentManager(), null);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 100 and 99 are handled the same way: each returned image is sent back as a
        // local path through resultRequset.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 100 && data != null) {
                ArrayList<Image> images = data.getParcelableArrayListExtra("ImagePickerImages");

                for (Image img : images) {
                    Logger.e("PunchTaskChangePicFragment", "path=" + img.getPath());
                    resultRequset(false, null, img.getPath());
                }
            } else if (requestCode == 99 && data != null) {
                ArrayList<Image> images = data.getParcelableArrayListExtra("ImagePickerImages");

                for (Image img : images) {
                    Logger.e("PunchTaskChangePicFragment", "path=" + img.getPath());
                    resultRequset(false, null, img.getPath());
                }
            }
        }
    }
}
