/*
 * Lists circles page by page, filtered by a category id and name text from the fragment arguments,
 * and lets each row's button join or manage the circle. Refresh and load-more call
 * requestListDataFromNet, which passes the tag, page, page size and both filters to the appointer.
 * getCircleList takes the reply and drops it if its tag differs, then fills or extends the adapter
 * and sets whether more pages may follow. bindCircle sets the row button from the circle's state,
 * and the click handler reads the same fields to choose the detail screen, the edit screen or a
 * join request. Only lists without a name filter reload on EventCircleDetail.
 */
package com.gartatia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gartatia.R;
import com.gartatia.activity.CircleDetailActivity;
import com.gartatia.activity.CircleEditActivity;
import com.gartatia.base.AppExp;
import com.gartatia.eventbus.EventCircleDetail;
import com.gartatia.fragment.appointer.CircleSingleAppointer;
import com.gartatia.model.AppFindCirleListBean;
import com.gartatia.model.CircleEditArg;
import com.gartatia.utils.DividerCommonDecoration;
import com.gartatia.utils.Glides;
import com.gartatia.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.telvivo.modulebase.common.adapter.BaseAdapter;
import com.telvivo.modulebase.common.adapter.BaseViewHolder;
import com.telvivo.modulebase.common.base.BaseFragment;
import com.telvivo.modulebase.gartatia.widget.RefreshRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * 圈子列表: the open circles of one category, or those whose name matches a title, page by page;
 * each can be joined or, for its owner and admins, managed.
 */
public class CircleSingleFragment extends BaseFragment {

    /**
     * Sends the list and join requests for this fragment and is released through destory in
     * onDestroy.
     */
    private CircleSingleAppointer appointer = new CircleSingleAppointer(this);
    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    private int mPageSize = 10;
    /**
     * True until a reply comes in that is neither a failure nor an empty first page. While it is
     * true, a failure shows the empty view.
     */
    private boolean isFirstLoad = true;

    /**
     * Sent with every request and handed back with its reply.
     */
    private int tag;
    /**
     * Category filter, null when the arguments carry none.
     */
    private String type_id;
    /**
     * Name filter, null when the arguments carry none. A non-empty value also stops reloads on
     * EventCircleDetail.
     */
    private String title;

    /**
     * @param tag      handed back with each reply
     * @param type_id  the circle category, or null for all
     * @param position the tab this list is on, -1 when it is on no tab
     * @param title    a part of the circle name, or null for all
     */
    public static CircleSingleFragment newInstance(int tag, String type_id, int position, String title) {
        CircleSingleFragment fragment = new CircleSingleFragment();
        Bundle args = new Bundle();
        args.putInt("tag", tag);
        args.putString("type_id", type_id);
        args.putInt("position", position);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, or with keys missing, tag stays 0 and type_id and title stay null.
        Bundle args = getArguments();
        if (args != null) {
            tag = args.getInt("tag");
            type_id = args.getString("type_id");
            title = args.getString("title");
        }
        // Registered for the whole fragment life, so an event can come before initView has set the
        // widget.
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
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_common_refreshrecyclerview, container, false);
        // The layout is inflated unattached and handed to the base class as the container.
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        mRefreshRecyclerView = (RefreshRecyclerView) rootView.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        // Refresh and load-more both request the page number the widget passes in.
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
        final BaseAdapter<AppFindCirleListBean> adapter = new BaseAdapter<AppFindCirleListBean>(getActivity()) {
            @Override
            public int getItemViewType(int position) {
                // Each position is its own view type, so each row gets its own holder and no
                // holder is reused for another position. Rebinding the same row still resets its
                // button in bindCircle.
                return position;
            }

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_circle_index, parent, false),
                        new BaseViewHolder.Callbacks2() {
                            @Override
                            public void bind(BaseViewHolder holder, Object data) {
                                bindCircle(holder, (AppFindCirleListBean) data);
                            }

                            @Override
                            public void onItemClick(BaseViewHolder holder, View view, int position) {
                                // Any click that is not on the join button opens the circle
                                // detail, whatever the circle's state.
                                AppFindCirleListBean bean = getData(position);
                                if (view.getId() != R.id.btn_circle_join) {
                                    CircleDetailActivity.beginActivity(getContext(), bean.id);
                                } else if (bean.type == 3 || bean.type == 2) {
                                    CircleEditArg arg = new CircleEditArg();
                                    arg.userType = bean.type;
                                    arg.typeName = bean.type_name;
                                    arg.id = bean.id;
                                    arg.name = bean.name;
                                    arg.intro_content = bean.intro_content;
                                    arg.intro_img = bean.intro_img;
                                    arg.join_audit = bean.join_audit;
                                    CircleEditActivity.beginActivity(getContext(), arg);
                                } else {
                                    // Any other state sends a join request, passing the row
                                    // position, the circle and the adapter. bindCircle makes the
                                    // button unclickable for applying and joined rows and hides it
                                    // for type 4.
                                    appointer.user_joinCircle(position, bean, (BaseAdapter) mRecyclerView.getAdapter());
                                }
                            }
                        });
                // Registers the join button as a child click target; onItemClick tells it apart
                // from the rest of the row by the clicked view's id.
                holder.setItemChildViewClickListener(R.id.btn_circle_join);
                return holder;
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
     * The join button tells my place in the circle: applying, owner/admin (管理), member (已加入),
     * banned (none) or not in it (加入).
     */
    private void bindCircle(BaseViewHolder holder, AppFindCirleListBean bean) {
        Glides.loadFormUrl(bean.intro_img, (ImageView) holder.getView(R.id.circle_img));
        holder.setText(R.id.name, bean.name);
        holder.setText(R.id.content, bean.intro_content);
        holder.setText(R.id.join_num, bean.user_n + "人");
        holder.setText(R.id.post_num, bean.post_n + "条");
        TextView btn_join = holder.getView(R.id.btn_circle_join);
        // Clickability is reset first because the branches below only turn it off, and a holder
        // bound again may still carry the state of earlier data.
        btn_join.setClickable(true);
        // A pending application is checked before the member type: a circle with join_audit 2 and
        // auth_status 1 shows 申请中 even when type is 3.
        if (bean.join_audit == 2 && bean.auth_status == 1) {
            btn_join.setClickable(false);
            btn_join.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_btn_outline_gray));
            btn_join.setTextColor(getResources().getColor(R.color.colorTextGray));
            btn_join.setText("申请中");
            btn_join.setVisibility(View.VISIBLE);
        } else if (bean.type == 4) {
            // Type 4 hides the button entirely. The other branches set visibility back, so a row
            // bound again shows the button.
            btn_join.setVisibility(View.GONE);
        } else {
            if (bean.type == 3 || bean.type == 2) {
                btn_join.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_btn_outline_orange));
                btn_join.setTextColor(getResources().getColor(R.color.colorAccent));
                btn_join.setText("管理");
            } else if (bean.type == 1) {
                btn_join.setClickable(false);
                btn_join.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_btn_outline_gray));
                btn_join.setTextColor(getResources().getColor(R.color.colorTextGray));
                btn_join.setText("已加入");
            } else {
                // Any type other than 1 to 4, for example 0, lands here and shows 加入.
                btn_join.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_btn_outline_orange));
                btn_join.setTextColor(getResources().getColor(R.color.colorAccent));
                btn_join.setText("加入");
            }
            btn_join.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void loadData() {
        // Starts the first load by showing the refreshing state; nothing is requested here
        // directly.
        mRefreshRecyclerView.showSwipeRefresh();
    }

    public void requestListDataFromNet(int page) {
        // tag goes with the request so getCircleList can match the reply. type_id and title may be
        // null.
        appointer.app_findCircleList(tag, page, mPageSize, type_id, title);
    }

    public void getCircleList(int tag, boolean isOk, int page, List<AppFindCirleListBean> datas, AppExp exp) {
        // A reply carrying another tag is dropped before any view change, endPage included. Only
        // replies with this fragment's tag reach its rows.
        if (tag != this.tag) {
            return;
        }
        // Ends the loading state for every reply with this tag, before any early return.
        mRefreshRecyclerView.endPage();
        // A failure with an exception shows its message and keeps the rows. The empty view appears
        // only before anything has loaded. A failure without an exception goes on as a reply.
        if (!isOk && exp != null) {
            showTost(exp.getMessage(), Toast.LENGTH_SHORT);
            if (isFirstLoad) visibleNoData();
            return;
        }
        @SuppressWarnings("unchecked")
        BaseAdapter<AppFindCirleListBean> adapter = (BaseAdapter<AppFindCirleListBean>) mRecyclerView.getAdapter();
        // An empty or null first page clears the old rows and shows the empty view, leaving
        // isFirstLoad as it was.
        if (page == 1 && (datas == null || datas.isEmpty())) {
            adapter.setData(null);
            visibleNoData();
            return;
        }
        if (page == 1) inVisibleNoData();
        isFirstLoad = false;
        if (datas != null && datas.size() > 0) {
            // Page 1 replaces the rows; later pages append.
            if (page == 1) adapter.setData(datas);
            else adapter.addItems(datas);
            // With mPageSize 10, 10 rows on page 2 call showNextMore(2) and keep paging open,
            // while 6 rows call showNoMore.
            if (datas.size() >= mPageSize) {
                mRefreshRecyclerView.showNextMore(page);
            } else {
                mRefreshRecyclerView.showNoMore();
            }
        } else {
            // An empty later page ends paging and keeps the rows.
            mRefreshRecyclerView.showNoMore();
        }
    }

    /**
     * Membership changed on another screen: the list starts again. The search list posts this
     * event itself after a join, so it does not reload on its own.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventCircleDetail event) {
        // The reload is also skipped when the event comes before initView has set the widget.
        if (mRefreshRecyclerView != null && TextUtils.isEmpty(title)) {
            mRefreshRecyclerView.showSwipeRefresh();
        }
    }
}
