/*
 * Lists pushed messages of one kind, chosen by the type argument, in pages of ten that a pull-down
 * refresh restarts and scrolling extends. Both the refresh and load-more actions store the page
 * and call requestListDataFromNet, which hands the page, page size and type to the appointer.
 * responseListData takes the reply, replacing the list on page 1 and appending on later pages, and
 * chooses between the no-data view and another page. isFirstLoad stays true until a reply gets
 * past the first-page checks, and while it is true a failure or an empty first page shows the
 * no-data view. The options menu asks for confirmation before the appointer clears messages of
 * this type.
 */
package com.gartatia.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gartatia.R;
import com.gartatia.activity.UserActivity;
import com.gartatia.base.AppExp;
import com.gartatia.base.BaseDialog;
import com.gartatia.dialog.ClearMessageAlertDialog;
import com.gartatia.fragment.appointer.MsgListActivityAppointer;
import com.gartatia.model.MsgModule;
import com.gartatia.utils.Apps;
import com.gartatia.utils.DividerCommonDecoration;
import com.gartatia.utils.Glides;
import com.gartatia.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.telvivo.modulebase.gartatia.widget.RefreshRecyclerView;
import com.telvivo.modulebase.common.adapter.BaseAdapter;
import com.telvivo.modulebase.common.adapter.BaseViewHolder;
import com.telvivo.modulebase.common.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list of pushed messages: type 2 activity pushes, type 3 punch messages. A punch message
 * opens its task, whose id the message carries in its type field. The menu clears the list.
 */
public class MsgListActivityFragment extends BaseFragment {

    /**
     * Message kinds used as the type argument; only TYPE_PUNCH changes the default row title and
     * makes rows clickable.
     */
    public static final int TYPE_ACTIVITY = 2;
    public static final int TYPE_PUNCH = 3;

    /**
     * Read from the arguments in onCreate; 0 if absent, which the row binding treats like the
     * activity kind.
     */
    private int type;
    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    /**
     * The last page passed by either action; it is only handed on to the request.
     */
    private int mPage;
    private MsgListActivityAppointer appointer = new MsgListActivityAppointer(this);
    /**
     * A reply with at least this many items means another page may follow.
     */
    private int mPageSize = 10;
    private boolean isFirstLoad = true;

    public static MsgListActivityFragment newInstance(int type) {
        MsgListActivityFragment fragment = new MsgListActivityFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called, which adds the clear action.
        setHasOptionsMenu(true);
        Bundle args = getArguments();
        if (args != null) {
            type = args.getInt("type");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_common_refreshrecyclerview, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        // The loading view stays up until a first page arrives with items or a failure switches to
        // the no-data view.
        visibleLoading();
        mRefreshRecyclerView = (RefreshRecyclerView) rootView.findViewById(R.id.rrv_refresh_recycleview);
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
        BaseAdapter<MsgModule.Push> adapter = new BaseAdapter<MsgModule.Push>(getActivity()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                return new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_message_list_common, parent, false),
                        new BaseViewHolder.Callbacks2() {
                            @Override
                            public void bind(BaseViewHolder holder, Object data) {
                                MsgModule.Push bean = (MsgModule.Push) data;
                                // Rows without a title get a generic heading: the punch heading
                                // for TYPE_PUNCH, the activity-push heading for every other type.
                                if (TextUtils.isEmpty(bean.title)) {
                                    holder.setText(R.id.sysTitle, type == TYPE_PUNCH ? "打卡消息" : "活动推送");
                                } else {
                                    holder.setText(R.id.sysTitle, bean.title);
                                }
                                // Without an icon URL the bundled push icon is shown instead of
                                // loading one.
                                if (TextUtils.isEmpty(bean.icon)) {
                                    holder.setImageResource(R.id.img_logo, R.drawable.icon_sys_push_one);
                                } else {
                                    Glides.loadFormUrl(bean.icon, (ImageView) holder.getView(R.id.img_logo));
                                }
                                holder.setText(R.id.sysContent, bean.info);
                                holder.setText(R.id.sysDate, Apps.getDate(bean.timeStr));
                            }

                            @Override
                            public void onItemClick(BaseViewHolder holder, View view, int position) {
                                MsgModule.Push bean = getData(position);
                                // Only punch messages react to taps; their type field holds the
                                // task id passed to user_isJoin, and an empty one is ignored.
                                if (type == TYPE_PUNCH && !TextUtils.isEmpty(bean.type)) {
                                    appointer.user_isJoin(bean.type);
                                }
                            }
                        });
            }

            @Override
            public int getItemViewType(int position) {
                // Returning the position gives every row its own view type, so a holder made for
                // one position is not reused for another.
                return position;
            }
        };
        mRecyclerView.setAdapter(adapter);
        DividerCommonDecoration dividerDecoration = new DividerCommonDecoration(getContext());
        // One decoration object supplies the paint, the visibility and the margins of the
        // horizontal dividers.
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .paintProvider(dividerDecoration)
                .visibilityProvider(dividerDecoration)
                .marginProvider(dividerDecoration)
                .build());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void loadData() {
        // Only raises the swipe-refresh indicator; no request is sent from here.
        mRefreshRecyclerView.showSwipeRefresh();
    }

    /**
     * Packs the page and the page size of 10 into a Bundle for the appointer, together with this
     * fragment's type.
     */
    public void requestListDataFromNet(int page) {
        Bundle args = new Bundle();
        args.putInt("page", page);
        args.putInt("pageSize", mPageSize);
        appointer.app_MessageList(args, type);
    }

    /**
     * Handles one page reply: isOk says whether it succeeded, bean holds the page's items and exp
     * the error. endPage runs first on every path, so the refresh or load-more indicator stops
     * whatever the outcome.
     */
    public void responseListData(boolean isOk, int page, @Nullable List<MsgModule.Push> bean, @Nullable AppExp exp) {
        mRefreshRecyclerView.endPage();
        // A failure with an error toasts it and leaves the list as it is; the no-data view appears
        // only if nothing has loaded yet. A failure with exp null continues past this check, and
        // with no items it then returns at the empty-list step without touching the list or the
        // footer.
        if (!isOk && exp != null) {
            showTost(exp.getMessage(), Toast.LENGTH_LONG);
            if (isFirstLoad) {
                visibleNoData();
            }
            return;
        }
        // An empty first page on the first load shows the no-data view and keeps isFirstLoad true,
        // so a later failure can still show it; a non-empty first page hides the loading view.
        if (isOk && page == 1) {
            if ((bean == null || bean.size() == 0) && isFirstLoad) {
                visibleNoData();
                return;
            }
            inVisibleLoading();
        }
        isFirstLoad = false;
        @SuppressWarnings("unchecked")
        BaseAdapter<MsgModule.Push> adapter = ((BaseAdapter<MsgModule.Push>) mRecyclerView.getAdapter());
        // For an empty successful reply, page 1 empties a list that an earlier load filled, and
        // any page shows the no-more footer.
        if (bean == null || bean.size() <= 0) {
            if (isOk && page == 1) {
                adapter.setData(new ArrayList<MsgModule.Push>());
            }
            if (isOk) {
                mRefreshRecyclerView.showNoMore();
            }
            return;
        }
        if (page == 1) {
            adapter.setData(bean);
        } else {
            adapter.addItems(bean);
        }
        // A full page means more may follow: 10 items on page 2 give showNextMore(2), while 7
        // items give showNoMore.
        if (bean.size() >= mPageSize) {
            mRefreshRecyclerView.showNextMore(page);
        } else {
            mRefreshRecyclerView.showNoMore();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.clear, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_clear) {
            showDialog();
        }
        // The clear item opens the dialog, but the call still returns the base implementation's
        // result.
        return super.onOptionsItemSelected(item);
    }

    public void showDialog() {
        ClearMessageAlertDialog delHintDialog = new ClearMessageAlertDialog();
        // The listener is set right after show within this one call, so it is in place before the
        // dialog can receive a tap.
        delHintDialog.show(getChildFragmentManager(), null);
        delHintDialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View v, int which) {
                // Only the positive button clears, and only messages of this fragment's type.
                if (which == DialogInterface.BUTTON_POSITIVE)
                    appointer.app_clearSystemMsg(type);
            }
        });
    }

    @Override
    public void showUnLoginSnackbar() {
        // Anchored to the first child of the activity's content view rather than to this
        // fragment's own view.
        final Snackbar snackbar = Snackbar.make(((ViewGroup) getActivity().getWindow().getDecorView().getRootView()
                .findViewById(android.R.id.content)).getChildAt(0), "未登录，请先登录",
                Snackbar.LENGTH_SHORT);
        snackbar.setAction("去登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action can be tapped after this fragment has left its activity; isAdded
                // keeps startActivity from running then.
                if (isAdded()) {
                    startActivity(new Intent(getActivity(), UserActivity.class));
                }
            }
        });
        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.white));
        ((TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text)).setTextColor(getResources().getColor(android.R.color.black));
        // Replaces the short duration given to make, so the snackbar stays for the long duration.
        snackbar.setDuration(Snackbar.LENGTH_LONG);
        snackbar.show();
    }
}
