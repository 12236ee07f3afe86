/*
 * Shows a paged, pull-to-refresh list of subjects for one base_id and opens a subject's detail
 * page on tap. Both pull and load-more gestures pass a page number to requestListDataFromNet,
 * which hands page, page size and base_id to ProjectListAppointer. The answer comes back through
 * responseListData, which fills or extends the adapter and decides whether more pages are offered.
 * The isFirstLoad flag is shared between replies, and initView must run before loadData or
 * responseListData because both use the views it looks up.
 */
package com.gartatia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.gartatia.R;
import com.gartatia.activity.ProjectInfoActivity;
import com.gartatia.activity.UserActivity;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.fragment.appointer.ProjectListAppointer;
import com.gartatia.model.AppSubjectListBean;
import com.gartatia.utils.DividerCommonDecoration;
import com.gartatia.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.telvivo.modulebase.gartatia.widget.RefreshRecyclerView;
import com.telvivo.modulebase.common.adapter.BaseAdapter;
import com.telvivo.modulebase.common.adapter.BaseViewHolder;
import com.telvivo.modulebase.common.base.BaseFragment;

import java.util.ArrayList;

/**
 * 课题列表
 */
public class ProjectListFragment extends BaseFragment {
    private RecyclerView mRecyclerView;
    private RefreshRecyclerView mRefreshRecyclerView;
    private int mPage;
    private ProjectListAppointer appointer = new ProjectListAppointer(this);
    /**
     * A page that returns at least this many items is taken to mean another page may exist.
     */
    private int mPageSize = 10;
    /**
     * Stays 0 when the fragment was created without arguments, because onCreate only reads it from
     * a non-null bundle.
     */
    private int base_id;
    /**
     * Cleared once a reply gets past the error and empty-first-page checks in responseListData.
     * Until then, those cases show the no-data view.
     */
    private boolean isFirstLoad = true;

    /**
     * Stores base_id in the arguments bundle, so it survives fragment recreation and is read back
     * in onCreate.
     */
    public static ProjectListFragment newInstance(int base_id) {
        ProjectListFragment fragment = new ProjectListFragment();
        Bundle args = new Bundle();
        args.putInt("base_id", base_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            base_id = arguments.getInt("base_id");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated unattached and then passed to BaseFragment.onCreateView in the
        // container slot, so the view returned depends on that base class.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_common_refreshrecyclerview, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        mRefreshRecyclerView = (RefreshRecyclerView) rootView.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        // Refresh and load-more share one path, with the widget supplying the page.
        // responseListData tells the two apart only by page == 1.
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                requestListDataFromNet(mPage);
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                mPage = page;
                requestListDataFromNet(mPage);
            }
        });

        BaseAdapter<AppSubjectListBean.SubjectListBean> adapter = new BaseAdapter<AppSubjectListBean.SubjectListBean>(getActivity()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_topic, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object data) {
                        AppSubjectListBean.SubjectListBean bean = (AppSubjectListBean.SubjectListBean) data;
                        holder.setText(R.id.tv_title, bean.title);
                        holder.setText(R.id.tv_require, "【课题要求】" + bean.require);
                        holder.setText(R.id.tv_circle_name, bean.circle_name);
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {
                        // A tap checks login first and then the item's num field. The detail
                        // activity opens with the item's id only when neither check blocks it.
                        if (!AppManager.get().hasLogin()) {
                            showUnLoginSnackbar();

                        } else if (getData(position).num == 2) {
                            showTost("您还未加入圈子", Toast.LENGTH_LONG);
                        } else {
                            ProjectInfoActivity.beginActivity(getContext(), getData().get(position).id);

                        }
                    }
                });
                // Registers child-view clicks for like, share and location; bind does not set up
                // these views.
                holder.setItemChildViewClickListener(R.id.like, R.id.share, R.id.tv_location);
                return holder;
            }

            @Override
            public int getItemViewType(int position) {
                return position;
            }
        };
        mRecyclerView.setAdapter(adapter);
        DividerCommonDecoration dividerDecoration = new DividerCommonDecoration(getContext());
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .paintProvider(dividerDecoration)
                .visibilityProvider(dividerDecoration)
                .marginProvider(dividerDecoration)
                .build());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void loadData() {
        // Only starts the refresh indicator. In this file, requests are made solely from the
        // actions registered in initView.
        mRefreshRecyclerView.showSwipeRefresh();
    }

    /**
     * Sends page and the page size of 10 together with base_id. The reply arrives later in
     * responseListData.
     */
    public void requestListDataFromNet(int page) {
        Bundle args = new Bundle();
        args.putInt("page", page);
        args.putInt("pageSize", mPageSize);
        appointer.app_subjectList(args, base_id);
    }

    public void responseListData(boolean isOk, int page, AppSubjectListBean bean, AppExp exp) {
        // endPage runs first on every reply, so the widget's loading state closes whether the call
        // failed or not.
        mRefreshRecyclerView.endPage();
        // Only a failure that carries an exception shows its message. A failure with a null
        // exception falls to the else branch: page 1 is not reset there, any list it carries is
        // still applied, and otherwise nothing changes.
        if (!isOk && exp != null) {
            showTost(exp.getMessage(), Toast.LENGTH_LONG);
            if (isFirstLoad) {
                visibleNoData();
            }

        } else {
            if (isOk && page == 1) {
                // A null bean on the very first page shows the no-data view and returns before
                // isFirstLoad is cleared, so the next reply still counts as a first load.
                if (bean == null && isFirstLoad) {
                    visibleNoData();
                    return;
                }
                inVisibleLoading();
                inVisibleNoData();
            }
            isFirstLoad = false;
            // A missing or empty list on a successful response ends paging. On page 1 the old items
            // are cleared and the no-data view is shown.
            if (bean != null && bean.subjectList != null && bean.subjectList.size() > 0) {
                BaseAdapter adapter = (BaseAdapter) mRecyclerView.getAdapter();
                if (page == 1) {
                    adapter.setData(bean.subjectList);
                } else {
                    adapter.addItems(bean.subjectList);
                }
                // With a page size of 10, a page of 10 items calls showNextMore(page), while a
                // page of 7 calls showNoMore.
                if (bean.subjectList.size() >= mPageSize) {
                    mRefreshRecyclerView.showNextMore(page);
                } else {
                    mRefreshRecyclerView.showNoMore();
                }
            } else if (isOk) {
                if (page == 1) {
                    ((BaseAdapter) mRecyclerView.getAdapter()).setData(new ArrayList<AppSubjectListBean.SubjectListBean>());
                    visibleNoData();
                }
                mRefreshRecyclerView.showNoMore();
            }
        }
    }

    @Override
    public void showUnLoginSnackbar() {
        // Anchored to the first child of the activity's content view. The action starts
        // UserActivity only while the fragment is added, because startActivity on a detached
        // fragment throws.
        final Snackbar snackbar = Snackbar.make(((ViewGroup) getActivity().
                        getWindow().getDecorView().getRootView().
                        findViewById(android.R.id.content)).
                        getChildAt(0), "未登录，请先登录",
                Snackbar.LENGTH_SHORT).setAction("去登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdded()) {
                    startActivity(new Intent(getActivity(), UserActivity.class));
                }
            }
        });
        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.white));
        ((TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text)).setTextColor(getResources().getColor(android.R.color.black));
        // LENGTH_LONG replaces the LENGTH_SHORT passed to make().
        snackbar.setDuration(Snackbar.LENGTH_LONG);
        snackbar.show();
    }
}
