/*
 * Shows a paged list of schools with a search box above it. Refresh and load-more both store the
 * page in mPage and call requestListDataFromNet. That method reads the search box when it builds
 * page 1 and keeps the keyword for later pages. The appointer calls back responseListData, which
 * replaces or appends rows and decides whether more pages may exist. Tapping a school opens
 * PunchBindTeacherActivity with its id. The fragment listens on EventBus from onCreate to
 * onDestroy, and a "close" event finishes the host activity.
 */
package com.gartatia.fragment;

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
import com.gartatia.activity.PunchBindTeacherActivity;
import com.gartatia.base.AppExp;
import com.gartatia.eventbus.EventPunchBindSchoolFragment;
import com.gartatia.fragment.appointer.PunchBindSchoolAppointer;
import com.gartatia.model.PunchBindTeacherBean;
import com.gartatia.utils.DividerCommonDecoration;
import com.gartatia.utils.Views;
import com.gartatia.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.telvivo.modulebase.common.adapter.BaseAdapter;
import com.telvivo.modulebase.common.adapter.BaseViewHolder;
import com.telvivo.modulebase.common.base.BaseFragment;
import com.telvivo.modulebase.gartatia.widget.RefreshRecyclerView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Paged, searchable list of schools. Tapping a school opens its teachers; once a class teacher is
 * bound, the "close" event finishes this screen too.
 */
public class PunchBindSchoolFragment extends BaseFragment {

    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    private EditText et_search;
    /**
     * The keyword read when page 1 was built. Later pages reuse it, so loading more stays within
     * the same search.
     */
    private String mKeyword;

    private int mPageSize = 10;
    private int mPage;
    private boolean isFirstLoad = true;
    private PunchBindSchoolAppointer appointer = new PunchBindSchoolAppointer(this);

    public static PunchBindSchoolFragment newInstance() {
        PunchBindSchoolFragment fragment = new PunchBindSchoolFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        appointer.destory();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_punch_search_recycleview, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        // The loading view stays until a successful first page hides it.
        visibleLoading();
        et_search = Views.find(rootView, R.id.et_search);
        et_search.setHint("请输入学校名称");
        Views.find(rootView, R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Searching reuses the refresh path; the box is read when the request is built.
                mRefreshRecyclerView.showSwipeRefresh();
            }
        });

        mRefreshRecyclerView = (RefreshRecyclerView) rootView.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override
            public void onAction(int page) {
                // The widget's page number is stored before the request; page 1 also rereads the
                // search box.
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

        BaseAdapter<PunchBindTeacherBean> adapter = new BaseAdapter<PunchBindTeacherBean>(getActivity()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                return new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_punch_list_textview, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object data) {
                        holder.setText(R.id.tv_name, ((PunchBindTeacherBean) data).name);
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {
                        PunchBindTeacherBean bean = getData(position);
                        // The school id is passed to the teacher screen as a string.
                        PunchBindTeacherActivity.beginActivity(getContext(), bean.id + "");
                    }
                });
            }

            @Override
            public int getItemViewType(int position) {
                // Each position gets its own view type, so holders are never shared between
                // positions.
                return position;
            }
        };

        mRecyclerView.setAdapter(adapter);
        DividerCommonDecoration dividerDecoration = new DividerCommonDecoration(getContext());
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext()).paintProvider(dividerDecoration).visibilityProvider(dividerDecoration).marginProvider(dividerDecoration).build());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    public void requestListDataFromNet(int page) {
        Bundle args = new Bundle();
        args.putInt("page", page);
        args.putInt("pageSize", mPageSize);
        // For example, the user types 一中 and taps search, so page 1 reads 一中. If the user then
        // changes the box to 二中 without searching and scrolls, page 2 still asks for 一中. The null
        // check covers a later page requested before any page 1.
        if (page == 1 || mKeyword == null) {
            mKeyword = et_search.getText().toString();
        }
        appointer.getSchoolList(args, mKeyword);
    }

    public void responseListData(boolean isOk, int page, List<PunchBindTeacherBean> bean, AppExp exp) {
        mRefreshRecyclerView.endPage();
        // Returns only when the failure carries an exp. With a null exp, the code goes on and
        // treats the reply as data.
        if (!isOk && exp != null) {
            showTost(exp.getMessage(), Toast.LENGTH_LONG);
            if (isFirstLoad) {
                visibleNoData();
            }
            return;
        }
        // Only a successful first page hides the loading view that initView showed.
        if (isOk && page == 1) {
            inVisibleLoading();
        }
        isFirstLoad = false;
        BaseAdapter<PunchBindTeacherBean> adapter = (BaseAdapter<PunchBindTeacherBean>) mRecyclerView.getAdapter();
        if (page == 1) {
            // A new search replaces the rows, an empty one clears them.
            adapter.setData(bean);
        } else {
            adapter.addItems(bean);
        }
        // With mPageSize 10, a page of 10 schools allows another request. Fewer schools, or a null
        // list, ends paging.
        if (bean != null && bean.size() >= mPageSize) {
            mRefreshRecyclerView.showNextMore(page);
        } else {
            mRefreshRecyclerView.showNoMore();
        }
    }

    @Override
    public void loadData() {
        mRefreshRecyclerView.showSwipeRefresh();
    }

    /**
     * "close" comes after a class teacher was bound on the teacher screen.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEventBusListener(EventPunchBindSchoolFragment event) {
        // Any other type is ignored. The handler runs on the thread that posted the event, and the
        // match is exact.
        if (event.getType().equals("close")) {
            getActivity().finish();
        }
    }
}
