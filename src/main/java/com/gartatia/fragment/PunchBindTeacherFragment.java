/*
 * Shows a paged, searchable list of teachers for a school and lets the user bind one as class
 * teacher after a confirmation dialog. The refresh and load-more actions both store the page and
 * call requestListDataFromNet, which asks the appointer. Results return through responseListData,
 * which replaces or appends rows and sets the paging footer. Tapping a row opens the confirm
 * dialog, and OK calls appointer.bindClassTeacher. respBindClassTeacher shows a success dialog
 * whose dismissal finishes the activity and posts a close event. The fragment stays registered on
 * the default EventBus from onCreate to onDestroy to receive filter events.
 */
package com.gartatia.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gartatia.R;
import com.gartatia.base.AppExp;
import com.gartatia.base.BaseDialog;
import com.gartatia.dialog.CircleAddResultDialog;
import com.gartatia.dialog.MessageTwoAlertDialog;
import com.gartatia.eventbus.DispatchEventBusUtils;
import com.gartatia.eventbus.EventBaseJidiListFilter;
import com.gartatia.fragment.appointer.PunchBindTeacherAppointer;
import com.gartatia.model.PunchBindTeacherBean;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PunchBindTeacherFragment extends BaseFragment {

    private RefreshRecyclerView mRefreshRecyclerView;

    private int areaId;
    private String baseCla;
    private int sortType;
    /**
     * Sent with each request and compared in responseListData: a page with 10 or more rows offers
     * another page, and fewer ends paging.
     */
    private int mPageSize = 10;
    private RecyclerView mRecyclerView;
    /**
     * The page most recently requested by either the refresh action or the load-more action.
     */
    private int mPage;
    /**
     * Stays true until a response arrives that is not a failure with an exception, so an error
     * switches to the no-data view only before anything has loaded.
     */
    private boolean isFirstLoad = true;
    private PunchBindTeacherAppointer appointer = new PunchBindTeacherAppointer(PunchBindTeacherFragment.this);
    private EditText et_search;
    private String schoolId;
    /**
     * The search text for the current paging sequence, so load-more requests match the rows
     * already shown.
     */
    private String mKeyword;

    /**
     * Creates the fragment with no arguments, so schoolId stays null.
     */
    public static PunchBindTeacherFragment newInstance() {
        PunchBindTeacherFragment fragment = new PunchBindTeacherFragment();
        return fragment;
    }

    public static PunchBindTeacherFragment newInstance(String schoolId) {
        PunchBindTeacherFragment fragment = new PunchBindTeacherFragment();
        Bundle args = new Bundle();
        args.putString("schoolId", schoolId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            schoolId = args.getString("schoolId");
        }
        // Registration spans the whole fragment lifetime rather than the view lifetime, so filter
        // events received while the view is gone still update the fields.
        EventBus.getDefault().register(this);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        appointer.destory();
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_punch_search_recycleview, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override protected void initView(View rootView) {
        // The loading view stays until page 1 succeeds or the first error shows the no-data view.
        visibleLoading();
        et_search = Views.find(rootView, R.id.et_search);
        Views.find(rootView, R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Starts a refresh through the same refresh action, so requestListDataFromNet
                // reads the search field again.
                mRefreshRecyclerView.showSwipeRefresh();
            }
        });

        mRefreshRecyclerView = (RefreshRecyclerView) rootView.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action() {
            @Override public void onAction(int page) {
                mPage = page;
                requestListDataFromNet(mPage);
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action() {
            @Override public void onAction(int page) {
                mPage = page;
                requestListDataFromNet(mPage);
            }
        });

        BaseAdapter<PunchBindTeacherBean> adapter = new BaseAdapter<PunchBindTeacherBean>(getActivity()) {

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_punch_list_textview, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override public void bind(BaseViewHolder holder, Object data) {
                        holder.setText(R.id.tv_name, ((PunchBindTeacherBean) data).realname);
                        //绑定item数据
                    }

                    @Override public void onItemClick(BaseViewHolder holder, View view, int position) {
                        // getData resolves the bean from the position the holder passes in.
                        final PunchBindTeacherBean bean = getData(position);
                        showSelectTeacherDialog(bean);
                    }
                });
                holder.setItemChildViewClickListener(R.id.ckb_like, R.id.share, R.id.tv_location);
                return holder;
            }

            @Override
            public int getItemViewType(int position) {
                // Returning the position gives every row its own view type. getViewHolder
                // therefore receives the position as viewType, and holders are never shared
                // between rows through the recycled pool.
                return position;
            }
        };

        mRecyclerView.setAdapter(adapter);
        DividerCommonDecoration dividerDecoration = new DividerCommonDecoration(getContext());
        // One DividerCommonDecoration supplies the paint, visibility and margins of the row
        // dividers.
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext()).paintProvider(dividerDecoration).visibilityProvider(dividerDecoration).marginProvider(dividerDecoration).build());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

    }

    public void requestListDataFromNet(final int page) {
        final Bundle args = new Bundle();
        args.putInt("page", page);
        args.putInt("pageSize", mPageSize);
        // The search field is read when page 1 is requested, and load-more pages reuse that text.
        if (page == 1 || mKeyword == null) {
            mKeyword = et_search.getText().toString();
        }
        // schoolId is null when the fragment was created by the no-argument newInstance.
        appointer.getTeacherList(args, schoolId, mKeyword);
    }

    /**
     * A failure with a non-null exception shows its message as a toast and nothing else. A failure
     * with a null exception falls into the else branch. For example, a successful page 2 of 10
     * rows is appended and shows next-more for page 2, while 4 rows are appended and end paging.
     */
    public void responseListData(boolean isOk, int page, List<PunchBindTeacherBean> bean, final AppExp exp) {
        // Runs first on every response to close the pending refresh or load-more state.
        mRefreshRecyclerView.endPage();
        if (!isOk && exp != null) {
            showTost(exp.getMessage(), Toast.LENGTH_LONG);
            if (isFirstLoad) {
                visibleNoData();
            }
        } else {
            // The loading view is hidden only by a successful page 1.
            if (isOk && page == 1) {
                inVisibleLoading();
            }
            isFirstLoad = false;
            // A successful null or empty page ends paging, and on page 1 it also clears the rows.
            if (isOk && (bean == null || bean.size() == 0)) {
                if (page == 1) {
                    ((BaseAdapter<PunchBindTeacherBean>) mRecyclerView.getAdapter()).setData(new ArrayList<PunchBindTeacherBean>());
                }
                mRefreshRecyclerView.showNoMore();
            }
            if (bean != null && bean.size() > 0) {
                BaseAdapter<PunchBindTeacherBean> adapter = (BaseAdapter<PunchBindTeacherBean>) mRecyclerView.getAdapter();
                if (page == 1) {
                    adapter.setData(bean);
                } else {
                    adapter.addItems(bean);
                }
                // A full page, here 10 rows, may mean more data remains; a shorter page means the
                // list is complete.
                if (bean.size() >= mPageSize) {
                    mRefreshRecyclerView.showNextMore(page);
                } else {
                    mRefreshRecyclerView.showNoMore();
                }
            }
        }

    }

    /**
     * The title shows the teacher's realname in green through Html, and only the OK button
     * triggers the bind request.
     */
    public void showSelectTeacherDialog(final PunchBindTeacherBean bean) {
        MessageTwoAlertDialog dialog = new MessageTwoAlertDialog();
        dialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override public void onShow(DialogInterface dialog) {
                String teacher = bean.realname;
                TextView tv_title = Views.find(((Dialog) dialog), R.id.tv_title);
                tv_title.setText(Html.fromHtml("确认绑定<font color='#32B62F'>" + teacher + "</font>为您的班主任"));
                Button ok_btn = Views.find(((Dialog) dialog), R.id.ok_btn);
                ok_btn.setText("确定");
            }
        });
        dialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, View v, int which) {
                switch (v.getId()) {
                    case R.id.ok_btn:
                        // The numeric id is sent as a string by concatenating it with an empty
                        // string.
                        appointer.bindClassTeacher(bean.id + "");
                        break;
                }
            }
        });
        dialog.show(getChildFragmentManager(), null);
    }

    @Override
    public void loadData() { mRefreshRecyclerView.showSwipeRefresh(); }


    public void respBindClassTeacher() {
        showDialogSuccess();
    }

    public void showDialogSuccess() {
        CircleAddResultDialog dialog = new CircleAddResultDialog();
        dialog.show(getChildFragmentManager(), null);
        dialog.setOnShowListener(new BaseDialog.OnShowListener() {
            @Override public void onShow(DialogInterface dialog) {
                TextView tv_title = Views.find(((Dialog) dialog), R.id.tv_title);
                tv_title.setText("绑定成功!");
            }
        });
        dialog.setOnDismisListener(new BaseDialog.OnDismisListener() {
            @Override public void onDismiss(DialogInterface dialog) {
                // Finishes the host activity first, then posts the close-bind event through
                // DispatchEventBusUtils.
                getActivity().finish();
                DispatchEventBusUtils.sendMsg_closeBindClassTeacher();
            }
        });
    }

    /**
     * POSTING delivers the event on the thread that posted it. -1 and null mean no change: areaId
     * -1 with sortType 3 keeps areaId and sets sortType to 3.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEventBusListener(EventBaseJidiListFilter event) {
        areaId = event.areaId == -1 ? areaId : event.areaId;
        baseCla = event.baseCla == null ? baseCla : event.baseCla;
        sortType = event.sortType == -1 ? sortType : event.sortType;
    }

    /**
     * Shows the loading view, then after 200 ms hides it and passes the current page to
     * DataTest.load.
     */
    private void refreshData() {
        visibleLoading();
        mRefreshRecyclerView.postDelayed(new Runnable() {
            @Override public void run() {
                inVisibleLoading();
                DataTest.load(mRefreshRecyclerView, mPage);
            }
        }, 200);
    }

    /**
     * After a 1000 ms delay, passes the current page to DataTest.load without touching the loading
     * view.
     */
    private void loadMoreData() {
        mRefreshRecyclerView.postDelayed(new Runnable() {
            @Override public void run() {
                DataTest.load(mRefreshRecyclerView, mPage);
            }
        }, 1000);
    }
}
