/*
 * Shows a paged, pull-to-refresh list of subjects for a search name that is passed in through the
 * fragment arguments. The refresh and load-more actions both record the page and call
 * requestListDataFromNet, which sends the page, the page size and name to the appointer.
 * responseListData takes the outcome: page 1 replaces the list, later pages append, and the batch
 * size decides whether more pages are offered. Item clicks require login, and a snackbar links to
 * UserActivity otherwise. The appointer is released in onDestroy.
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
import com.gartatia.fragment.appointer.SearchProjectListAppointer;
import com.gartatia.model.AppSubjectListBean;
import com.gartatia.utils.DividerCommonDecoration;
import com.gartatia.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.telvivo.modulebase.gartatia.widget.RefreshRecyclerView;
import com.telvivo.modulebase.common.adapter.BaseAdapter;
import com.telvivo.modulebase.common.adapter.BaseViewHolder;
import com.telvivo.modulebase.common.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class SearchProjectListFragment extends BaseFragment {

    /**
     * Built with this fragment as its owner and released through destory() in onDestroy, so it
     * lives exactly as long as the fragment.
     */
    private SearchProjectListAppointer appointer = new SearchProjectListAppointer(this);

    /**
     * The name travels in the arguments Bundle under "name", which onCreate reads back, so it
     * survives the system recreating the fragment.
     */
    public static SearchProjectListFragment newInstance(String name) {
        SearchProjectListFragment fragment = new SearchProjectListFragment();
        Bundle args = new Bundle();
        args.putString("name", name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, name stays null and is passed as-is to app_subjectList.
        Bundle bd = getArguments();
        if (bd != null) {
            name = bd.getString("name");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.destory();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated layout is handed to BaseFragment.onCreateView as its container, and
        // whatever that returns becomes the fragment's view.
        ViewGroup rootview = (ViewGroup) inflater.inflate(R.layout.fragment_common_refreshrecyclerview, container, false);
        return super.onCreateView(inflater, rootview, savedInstanceState);
    }

    /**
     * 下拉刷新+多样式recycleview视图
     */
    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    /**
     * The last page number the refresh view asked for, updated by both the refresh and the
     * load-more actions.
     */
    private int mPage;
    /**
     * A full batch is read as a sign that more pages may exist: 10 items call showNextMore, while
     * 7 items call showNoMore.
     */
    private int mPageSize = 10;

    /**
     * Stays true until a response gets past the error branch, so only an error before any data has
     * loaded switches to the no-data view.
     */
    private boolean isFirstLoad = true;

    @Override
    protected void initView(View inflate) {
        // The loading view stays up until a successful page-1 response hides it in
        // responseListData.
        visibleLoading();

        // 初始化控件
        mRefreshRecyclerView = (RefreshRecyclerView) inflate.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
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

        // 设置适配器+静态视图
        BaseAdapter<AppSubjectListBean.SubjectListBean> adapter = new BaseAdapter<AppSubjectListBean.SubjectListBean>(
                getActivity()) {
            // Returning the position as the view type gives every row its own type, so
            // getViewHolder receives the position and holders are recycled only for the same row.
            @Override
            public int getItemViewType(int position) {
                return position;
            }

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int position) {

                BaseViewHolder baseHolder = new BaseViewHolder(
                        LayoutInflater.from(SearchProjectListFragment.this.getActivity()).inflate(R.layout.item_navi_home_project_list, parent, false),
                        new BaseViewHolder.Callbacks2() {
                            @Override
                            public void bind(BaseViewHolder holder, Object bindData) {
                                // The cast relies on the adapter's data holding only
                                // SubjectListBean items, as declared by the adapter's type
                                // argument.
                                AppSubjectListBean.SubjectListBean listBean = (AppSubjectListBean.SubjectListBean) bindData;
                                // 标题
                                holder.setText(R.id.tv_title, listBean.title);
                                // 课题要求
                                holder.setText(R.id.tv_require, "【课题要求】" + listBean.require);
                                // 圈子名称
                                holder.setText(R.id.tv_circle_name, listBean.circle_name);
                                // 已完成报告
                                holder.setText(R.id.tv_report_number, "已完成" + listBean.report_number + "份报告");
                            }

                            @Override
                            public void onItemClick(BaseViewHolder holder, View view, int position) {
                                // The login check comes first, so a logged-out user sees the
                                // snackbar no matter what the item holds.
                                if (!AppManager.get().hasLogin()) {
                                    showUnLoginSnackbar();
                                } else {
                                    // An item whose num equals 2 only shows a toast; any other
                                    // value opens ProjectInfoActivity with that item's id.
                                    if (getData(position).num == 2) {
                                        // 判断用户是否在圈子里
                                        showTost("您还未加入圈子",Toast.LENGTH_LONG);
                                    } else {
                                        // 跳转到项目详情页面
                                        ProjectInfoActivity.beginActivity(SearchProjectListFragment.this.getContext(), getData().get(position).id);
                                    }
                                }
                            }
                        });

                baseHolder.setItemChildViewClickListener(R.id.like,R.id.share,R.id.tv_location);

                return baseHolder;
            }
        };
        mRecyclerView.setAdapter(adapter);

        // 适配器装饰
        DividerCommonDecoration dividerDecoration = new DividerCommonDecoration(getContext());
        // A single DividerCommonDecoration instance supplies the divider paint, the visibility and
        // the margins.
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext()).paintProvider(
                dividerDecoration).visibilityProvider(dividerDecoration).marginProvider(dividerDecoration).build());

        // 适配器样式
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private String name;

    @Override
    public void loadData() {
        // Shows the swipe-refresh indicator; the network request itself goes through
        // requestListDataFromNet.
        mRefreshRecyclerView.showSwipeRefresh();
    }

    /**
     * 请求网络加载数据
     */
    public void requestListDataFromNet(int page) {
        // The paging values go under the keys "page" and "pageSize", while the search name is
        // passed as a separate argument.
        Bundle bd = new Bundle();
        bd.putInt("page", page);
        bd.putInt("pageSize", mPageSize);
        appointer.app_subjectList(bd,name);
    }

    /**
     * 加载数据回调
     */
    public void responseListData(boolean isSuccess, int responsePage, List<AppSubjectListBean.SubjectListBean> infos, AppExp exp) {
        // endPage runs first on every response, success or failure, before any branch is chosen.
        mRefreshRecyclerView.endPage();
        // A failure that carries an exception only shows its message, so items already loaded stay
        // on screen after the first load.
        if (!isSuccess && exp != null) {
            showTost(exp.getMessage(), Toast.LENGTH_LONG);
            if (isFirstLoad)
                visibleNoData();
        } else {
            // Only a successful first page hides the loading view; later pages leave it as it is.
            if (isSuccess && responsePage == 1) {
                inVisibleLoading();
            }
            isFirstLoad = false;
            // A successful null or empty list clears page 1 and ends paging.
            if (infos != null && infos.size() > 0) {
                BaseAdapter<AppSubjectListBean.SubjectListBean> adapter = (BaseAdapter<AppSubjectListBean.SubjectListBean>) mRecyclerView
                        .getAdapter();
                // Page 1 replaces the adapter data, as after a pull-to-refresh, while any later
                // page is appended to it.
                if (responsePage == 1) {
                    adapter.setData(infos);
                } else {
                    adapter.addItems(infos);
                }
                if (infos.size() >= mPageSize)
                    mRefreshRecyclerView.showNextMore(responsePage);
                else
                    mRefreshRecyclerView.showNoMore();
            } else if (isSuccess) {
                if (responsePage == 1) {
                    ((BaseAdapter<AppSubjectListBean.SubjectListBean>) mRecyclerView.getAdapter())
                            .setData(new ArrayList<AppSubjectListBean.SubjectListBean>());
                }
                mRefreshRecyclerView.showNoMore();
            }
        }
    }

    /**
     * 未登录点击更多提示登录
     */
    @Override
    public void showUnLoginSnackbar() {
        // The snackbar is anchored to the first child of the activity's content view, not to this
        // fragment's own view.
        Snackbar snackbar = Snackbar.make(
                ((ViewGroup) getActivity().getWindow().getDecorView().getRootView().findViewById(android.R.id.content))
                        .getChildAt(0), "未登录，请先登录", Snackbar.LENGTH_SHORT)
                .setAction("去登录", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The action can fire after the fragment has been detached, and
                        // startActivity on a detached fragment throws IllegalStateException.
                        if (isAdded()) {
                            startActivity(new Intent(getActivity(), UserActivity.class));
                        }
                    }
                });
        // The white background and black text replace the default snackbar colours.
        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.white));
        ((TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text)).setTextColor(getResources().getColor(android.R.color.black));
        // This overrides the LENGTH_SHORT given to make, so the snackbar is shown for the long
        // duration.
        snackbar.setDuration(Snackbar.LENGTH_LONG);
        snackbar.show();
    }
}
