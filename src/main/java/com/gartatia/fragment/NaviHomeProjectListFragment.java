/*
 * Shows the list of practice subjects in a pull-to-refresh list that loads more as it scrolls.
 * Refresh and load-more both call requestListDataFromNet with the page number the widget supplies.
 * The appointer sends the request and reports back through responseListData, which replaces or
 * appends rows and decides whether another page may exist. The only state kept between pages is
 * mTime: the first page's answer sets it, and every later page sends it back. Opening a subject
 * needs a logged-in user, and the options menu opens subject search.
 */
package com.gartatia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.gartatia.R;
import com.gartatia.activity.ProjectInfoActivity;
import com.gartatia.activity.SearchRecordActivity;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.fragment.appointer.NaviHomeProjectListAppointer;
import com.gartatia.model.AppSubjectListBean;
import com.gartatia.utils.DividerCommonDecoration;
import com.gartatia.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.telvivo.modulebase.common.adapter.BaseAdapter;
import com.telvivo.modulebase.common.adapter.BaseViewHolder;
import com.telvivo.modulebase.common.base.BaseFragment;
import com.telvivo.modulebase.gartatia.widget.RefreshRecyclerView;

/**
 * 实践课题: all subjects, newest first. Later pages are asked as of the time the first page
 * answered, so subjects added meanwhile don't shift them.
 */
public class NaviHomeProjectListFragment extends BaseFragment {
    private RecyclerView mRecyclerView;
    private RefreshRecyclerView mRefreshRecyclerView;
    /**
     * Built with this fragment so it can call responseListData back; it is released in onDestroy.
     */
    private NaviHomeProjectListAppointer appointer = new NaviHomeProjectListAppointer(this);
    /**
     * A reply with at least this many rows counts as a full page, so another page may exist.
     */
    private int mPageSize = 10;
    /**
     * Stays true until a successful reply with a non-null body. Until then a failure shows the
     * no-data view; after that, a failure keeps the rows already shown.
     */
    private boolean isFirstLoad = true;
    /**
     * The time the first page was answered; empty until then.
     */
    private String mTime = "";

    public static NaviHomeProjectListFragment newInstance() {
        return new NaviHomeProjectListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are never called, and
        // the search action does not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.destory();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_common_refreshrecyclerview, container, false);
        // The inflated layout is passed to BaseFragment's onCreateView as its container.
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        mRefreshRecyclerView = (RefreshRecyclerView) rootView.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        // Refresh and load-more share one request path and differ only in the page number the
        // widget passes in.
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                requestListDataFromNet(page);
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                requestListDataFromNet(page);
            }
        });

        BaseAdapter<AppSubjectListBean.SubjectListBean> adapter = new BaseAdapter<AppSubjectListBean.SubjectListBean>(getActivity()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                return new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_navi_home_project_list, parent, false),
                        new BaseViewHolder.Callbacks2() {
                            @Override
                            public void bind(BaseViewHolder holder, Object data) {
                                AppSubjectListBean.SubjectListBean bean = (AppSubjectListBean.SubjectListBean) data;
                                holder.setText(R.id.tv_title, bean.title);
                                holder.setText(R.id.tv_require, "【课题要求】" + bean.require);
                                holder.setText(R.id.tv_circle_name, bean.circle_name);
                                holder.setText(R.id.tv_report_number, "已完成" + bean.report_number + "份报告");
                            }

                            @Override
                            public void onItemClick(BaseViewHolder holder, View view, int position) {
                                // This list is asked for without a token, so its num can't tell
                                // membership: the project's page checks it when publishing.
                                if (!AppManager.get().hasLogin()) {
                                    showUnLoginSnackbar();
                                } else {
                                    // The row's subject id comes from the adapter's data at the
                                    // tapped position.
                                    ProjectInfoActivity.beginActivity(getContext(), getData(position).id);
                                }
                            }
                        });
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
        // Starts the widget's swipe-refresh state instead of calling requestListDataFromNet
        // directly.
        mRefreshRecyclerView.showSwipeRefresh();
    }

    public void requestListDataFromNet(int page) {
        Bundle args = new Bundle();
        args.putInt("page", page);
        args.putInt("pageSize", mPageSize);
        // Page 1 sends an empty time so the server answers as of now. Later pages send the stored
        // mTime. For example, if page 1 answers with time T, pages 2 and 3 are both requested as
        // of T.
        appointer.app_subjectList(args, page == 1 ? "" : mTime);
    }

    public void responseListData(boolean isOk, int page, AppSubjectListBean bean, AppExp exp) {
        // Runs before any branch, so the widget leaves its loading state on success, on failure
        // and on an empty body.
        mRefreshRecyclerView.endPage();
        if (!isOk) {
            showTost(exp.getMessage(), Toast.LENGTH_LONG);
            if (isFirstLoad) {
                visibleNoData();
            }
            return;
        }
        // A successful reply with no body changes nothing except the no-data view before the first
        // load.
        if (bean == null) {
            if (isFirstLoad) {
                visibleNoData();
            }
            return;
        }
        isFirstLoad = false;
        if (page == 1) {
            // Only page 1 resets the reference time, so each refresh takes a new one, which later
            // pages reuse.
            mTime = bean.time + "";
        }
        BaseAdapter<AppSubjectListBean.SubjectListBean> adapter =
                (BaseAdapter<AppSubjectListBean.SubjectListBean>) mRecyclerView.getAdapter();
        if (page == 1) {
            // Page 1 replaces all rows through setData; later pages append through addItems.
            adapter.setData(bean.subjectList);
        } else {
            adapter.addItems(bean.subjectList);
        }
        // With mPageSize 10, a reply of 10 rows calls showNextMore(page). A reply of 7 rows, or a
        // null list, calls showNoMore. When exactly 10 rows exist in total, one more request is
        // made and it returns an empty list.
        if (bean.subjectList != null && bean.subjectList.size() >= mPageSize) {
            mRefreshRecyclerView.showNextMore(page);
        } else {
            mRefreshRecyclerView.showNoMore();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_navi_project, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            // Only the search item is handled here; every item still goes on to the superclass,
            // whose result is returned.
            SearchRecordActivity.beginActivity(getContext(), SearchRecordActivity.SEARCH_SUBJECT);
        }
        return super.onOptionsItemSelected(item);
    }
}
