/*
 * Lets the user pick a school from a searchable, paged list and returns it to the calling
 * activity. The refresh and load-more actions of RefreshRecyclerView both record the page and call
 * requestListDataFromNet, which packs page, page size and name filter into a Bundle for
 * SchoolChoiceListAppointer. The answer comes back through responseListData, which fills or
 * extends the adapter and tells the list whether another page exists. Tapping a row calls
 * resultClick, which sets RESULT_OK with the chosen School and finishes the activity.
 */
package com.gartatia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.gartatia.R;
import com.gartatia.base.AppExp;
import com.gartatia.fragment.appointer.SchoolChoiceListAppointer;
import com.gartatia.model.UserModule;
import com.gartatia.utils.DataTest;
import com.gartatia.utils.DividerCommonDecoration;
import com.gartatia.utils.Views;
import com.gartatia.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.telvivo.modulebase.gartatia.widget.RefreshRecyclerView;
import com.telvivo.modulebase.common.adapter.BaseAdapter;
import com.telvivo.modulebase.common.adapter.BaseViewHolder;
import com.telvivo.modulebase.common.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class SchoolChoiceListFragment extends BaseFragment {

    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    private EditText et_search;
    private String mKeyword;
    private int mPage;
    /**
     * Also the full-page threshold: a response with at least this many rows offers another page.
     */
    private int mPageSize = 500;
    private boolean flag = true;
    /**
     * Stays true until the first response that is not a reported failure; an error before then
     * shows the no-data view.
     */
    private boolean isFirstLoad = true;
    private double latitude;
    private double longitude;
    /**
     * The appointer gets this fragment so it can deliver results to responseListData.
     */
    private SchoolChoiceListAppointer appointer = new SchoolChoiceListAppointer(this);

    public static SchoolChoiceListFragment newInstance() {
        SchoolChoiceListFragment fragment = new SchoolChoiceListFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_school_choice_list, container, false);
        // The inflated layout is passed on to BaseFragment.onCreateView as its container argument.
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        et_search = Views.find(rootView, R.id.et_search);
        // The search button calls showSwipeRefresh on the list, the same call loadData makes.
        Views.find(rootView, R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRefreshRecyclerView.showSwipeRefresh();
            }
        });
        mRefreshRecyclerView =  (RefreshRecyclerView) rootView.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        // The page number comes from RefreshRecyclerView and is stored in mPage before each
        // request.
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

        BaseAdapter<UserModule.School> adapter = new BaseAdapter<UserModule.School>(getActivity()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_txt, parent, false),
                        new BaseViewHolder.Callbacks2() {
                            @Override
                            public void bind(BaseViewHolder holder, Object datas) {
                                // Each row shows only the school's name.
                                holder.setText(R.id.txt, ((UserModule.School)datas).name);
                            }

                            @Override
                            public void onItemClick(BaseViewHolder holder, View view, int position) {
                                // The tapped position is looked up in the adapter's data to get
                                // the School returned to the caller.
                                UserModule.School bean = getData(position);
                                resultClick(bean);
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
        DividerCommonDecoration dividerDecoration = new DividerCommonDecoration(getContext());
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .paintProvider(dividerDecoration)
                .visibilityProvider(dividerDecoration)
                .marginProvider(dividerDecoration)
                .build());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }
    /**
     * The caller receives the School under the "entity" extra, and the hosting activity closes
     * straight away.
     */
    public void resultClick(UserModule.School school) {
        Intent intent = new Intent();
        intent.putExtra("entity", school);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();

    }
    /**
     * Builds the request Bundle with keys "page", "pageSize" and "name" and hands it to the
     * appointer.
     */
    public void requestListDataFromNet(int page) {
        Bundle args = new Bundle();
        args.putInt("page", page);
        args.putInt("pageSize", mPageSize);
        // The search text is read when page 1 is requested, and load-more pages reuse it as the
        // name filter.
        if (page == 1 || mKeyword == null) {
            mKeyword = et_search.getText().toString();
        }
        args.putString("name", mKeyword);
        appointer.getSchoolList(args);
    }

    public void responseListData(boolean isOk, int page, List<UserModule.School> bean, AppExp exp) {
        // endPage is called first for every response, success or failure.
        mRefreshRecyclerView.endPage();
        // A failure is reported only when an exception is supplied; a failure without one falls
        // into the else branch, where only non-empty rows are applied.
        if (!isOk && exp != null) {
            showTost(exp.getMessage(), Toast.LENGTH_LONG);
            if (isFirstLoad) {
                visibleNoData();
            }
        } else {
            if (isOk && page == 1) {
                inVisibleLoading();
            }
            isFirstLoad = false;
            if (bean != null && bean.size() > 0) {
                BaseAdapter<UserModule.School> adapter = (BaseAdapter<UserModule.School>) mRecyclerView.getAdapter();
                // Page 1 replaces the rows and later pages append. A successful null or empty list
                // clears page 1 and ends paging.
                if (page == 1) {
                    adapter.setData(bean);
                } else {
                    adapter.addItems(bean);
                }
                // E.g. a page of 500 rows calls showNextMore(page), while a page of 120 rows calls
                // showNoMore.
                if (bean.size() >= mPageSize) {
                    mRefreshRecyclerView.showNextMore(page);
                } else {
                    mRefreshRecyclerView.showNoMore();
                }
            } else if (isOk) {
                if (page == 1) {
                    ((BaseAdapter<UserModule.School>) mRecyclerView.getAdapter()).setData(new ArrayList<UserModule.School>());
                }
                mRefreshRecyclerView.showNoMore();
            }
        }
    }

    @Override
    public void loadData() {
        mRefreshRecyclerView.showSwipeRefresh();
    }

    /**
     * Shows the loading view, then after 500 ms hides it and hands the list and mPage to
     * DataTest.load.
     */
    private void refreshData() {
        visibleLoading();
        mRefreshRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                inVisibleLoading();
                DataTest.load(mRefreshRecyclerView, mPage);
            }
        }, 500);
    }

    /**
     * Hands the list and mPage to DataTest.load after 1000 ms, without showing the loading view.
     */
    private void loadMoreData() {
        mRefreshRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                DataTest.load(mRefreshRecyclerView, mPage);
            }
        }, 1000);
    }
}
