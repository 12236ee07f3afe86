/*
 * Shows one category of system messages as a paged list and lets the user clear them from the
 * options menu. The category `type` comes from the fragment arguments and goes with every list
 * request made through `appointer`. The refresh and load-more actions both pass their page number
 * to `requestListDataFromNet`. `responseListData` takes the outcome for a page and decides what to
 * do: replace or append rows, show the no-data view, or mark the end of the list. `isFirstLoad` is
 * shared between responses and decides whether a failure or an empty first page shows the no-data
 * view.
 */
package com.gartatia.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.gartatia.R;
import com.gartatia.activity.UserActivity;
import com.gartatia.base.AppExp;
import com.gartatia.base.BaseDialog;
import com.gartatia.dialog.ClearMessageAlertDialog;
import com.gartatia.fragment.appointer.MsgListSystemAppointer;
import com.gartatia.model.MsgModule;
import com.gartatia.utils.Apps;
import com.gartatia.utils.DividerCommonDecoration;
import com.gartatia.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.telvivo.modulebase.gartatia.widget.RefreshRecyclerView;
import com.telvivo.modulebase.common.adapter.BaseAdapter;
import com.telvivo.modulebase.common.adapter.BaseViewHolder;
import com.telvivo.modulebase.common.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class MsgListSystemFragment extends BaseFragment{

    /**
     * Read from the "type" argument in `onCreate`; stays 0 when the fragment has no arguments. It
     * is passed as a separate parameter with every list request.
     */
    private int type;
    private RefreshRecyclerView mRefreshRecyclerView;
    private RecyclerView mRecyclerView;
    /**
     * Last page number supplied by the refresh or load-more action, stored just before the request
     * for that page is sent.
     */
    private int mPage;
    /**
     * Created when the field is initialised and given this fragment, before any lifecycle callback
     * runs.
     */
    private MsgListSystemAppointer appointer = new MsgListSystemAppointer(this);
    /**
     * Sent as "pageSize" with each request, and compared with the size of each returned page to
     * decide whether another page may follow.
     */
    private int mPageSize = 10;
    /**
     * Stays true until a response gets past the empty-first-page check. While true, a failure or
     * an empty first page shows the no-data view instead of leaving the list as it was.
     */
    private boolean isFirstLoad = true;

    /**
     * The category is kept in the fragment arguments rather than a field, so it is read back in
     * `onCreate` when the framework recreates the fragment.
     */
    public static MsgListSystemFragment newInstance(int type){
        MsgListSystemFragment fragment = new MsgListSystemFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Without this, `onCreateOptionsMenu` is never called, and the clear action does not
        // appear.
        setHasOptionsMenu(true);
        Bundle args = getArguments();
        if(args != null) {
            type = args.getInt("type");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_common_refreshrecyclerview, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView){
        // The loading state stays until a non-empty first page hides it or the no-data view
        // replaces it.
        visibleLoading();
        mRefreshRecyclerView = (RefreshRecyclerView) rootView.findViewById(R.id.rrv_refresh_recycleview);
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();
        // Both actions take the page number from the widget. Refresh and load-more differ only in
        // that number; `responseListData` uses it to tell replacement from appending.
        mRefreshRecyclerView.setRefreshAction(new RefreshRecyclerView.Action(){
            @Override
            public void onAction(int page){
                mPage = page;
                requestListDataFromNet(mPage);
            }
        });
        mRefreshRecyclerView.setLoadMoreAction(new RefreshRecyclerView.Action(){
            @Override
            public void onAction(int page){
                mPage = page;
                requestListDataFromNet(mPage);
            }
        });
        BaseAdapter<MsgModule.Sys> adapter = new BaseAdapter<MsgModule.Sys>(getActivity()){
            @Override
            public com.telvivo.modulebase.common.adapter.BaseViewHolder getViewHolder(ViewGroup parent, int viewType){
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_message_list_common, parent, false),
                        new com.telvivo.modulebase.common.adapter.BaseViewHolder.Callbacks2(){
                            @Override
                            public void bind(com.telvivo.modulebase.common.adapter.BaseViewHolder holder, Object data){
                                MsgModule.Sys bean = (MsgModule.Sys) data;
                                // Only the values "1" to "4" set a title and icon. Any other value
                                // sets neither, so the row keeps whatever the layout or the holder
                                // already shows, while content and date are still set.
                                if (bean.type.equals("4")){
                                    holder.setText(R.id.sysTitle,"其他消息");
                                    holder.setImageResource(R.id.img_logo,R.drawable.icon_sys_push_one);
                                }else if(bean.type.equals("1")){
                                    holder.setText(R.id.sysTitle,"欢迎注册");
                                    holder.setImageResource(R.id.img_logo,R.drawable.icon_sys_push_two);
                                }else if (bean.type.equals("2")){
                                    holder.setText(R.id.sysTitle,"获得积分");
                                    holder.setImageResource(R.id.img_logo,R.drawable.icon_sys_push_three);
                                }else if (bean.type.equals("3")){
                                    holder.setText(R.id.sysTitle,"作品录用");
                                    holder.setImageResource(R.id.img_logo,R.drawable.icon_sys_push_four);
                                }
                                holder.setText(R.id.sysContent,bean.info);
                                // The raw `timeStr` is turned into display text by `Apps.getDate`
                                // before it is shown.
                                holder.setText(R.id.sysDate, Apps.getDate(bean.timeStr));
                            }

                            @Override
                            public void onItemClick(com.telvivo.modulebase.common.adapter.BaseViewHolder holder, View view, int position){

                            }
                        });
                holder.setItemChildViewClickListener(R.id.like, R.id.share, R.id.tv_location);
                return holder;
            }

            @Override
            public int getItemViewType(int position){
                // Returning the position makes every row its own view type, so RecyclerView only
                // reuses a holder for the same position.
                return position;
            }

        };
        mRecyclerView.setAdapter(adapter);
        // One decoration object supplies paint, visibility and margin for the horizontal dividers.
        DividerCommonDecoration dividerDecoration = new DividerCommonDecoration(getContext());
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .paintProvider(dividerDecoration)
                .visibilityProvider(dividerDecoration)
                .marginProvider(dividerDecoration)
                .build());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

    }

    @Override
    public void loadData(){

        // Only shows the refresh indicator; this method sends no request itself.
        mRefreshRecyclerView.showSwipeRefresh();
    }

    /**
     * The page and page size travel in the Bundle, while the category goes as a separate argument.
     */
    public void requestListDataFromNet(int page) {

        Bundle args = new Bundle();
        args.putInt("page",page);
        args.putInt("pageSize", mPageSize);
        appointer.app_MessageList(args, type);
    }

    /**
     * `endPage` runs first on every path, before any early return. A failure that carries no
     * exception is not caught by the first check and continues below with `isOk` false.
     */
    public void responseListData(boolean isOk, int page, @Nullable List<MsgModule.Sys> bean, @Nullable AppExp exp){
        mRefreshRecyclerView.endPage();
        // After the first successful load, a failure only shows the toast and leaves the rows
        // already shown in place.
        if (!isOk && exp != null) {
            showTost(exp.getMessage(), Toast.LENGTH_LONG);
            if (isFirstLoad) {
                visibleNoData();
            }
            return;
        }
        if (isOk && page == 1) {
            // isFirstLoad stays true here, so a later failure still shows the no-data view. An
            // empty page 1 after the first load clears the earlier rows at the next check and
            // ends the list.
            if ((bean == null || bean.size() == 0) && isFirstLoad) {
                visibleNoData();
                return;
            }
            inVisibleLoading();
        }
        // From here on, later failures and empty pages no longer show the no-data view.
        isFirstLoad = false;
        // An empty successful page 1 clears the list, and any empty successful page ends paging.
        // An empty failed response returns with the list unchanged.
        if (bean == null || bean.size() <= 0) {
            if (isOk) {
                if (page == 1) {
                    ((BaseAdapter<MsgModule.Sys>) mRecyclerView.getAdapter()).setData(new ArrayList<MsgModule.Sys>());
                }
                mRefreshRecyclerView.showNoMore();
            }
            return;
        }
        @SuppressWarnings("unchecked")
        BaseAdapter<MsgModule.Sys> adapter = ((BaseAdapter<MsgModule.Sys>) mRecyclerView.getAdapter());
        // Page 1 replaces all rows; any other page is appended after the rows already shown.
        if(page == 1){
            adapter.setData(bean);
        }else{
            adapter.addItems(bean);
        }

        // With `mPageSize` 10, a page of 10 items calls `showNextMore(page)` and a page of 7 ends
        // the list. When the total is an exact multiple of 10, one more request returns empty and
        // ends the list through the empty branch above.
        if (bean.size() >= mPageSize) {
            mRefreshRecyclerView.showNextMore(page);
        } else {
            //没有更多了！
            mRefreshRecyclerView.showNoMore();
        }

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.clear, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass result is returned even after the clear action has been handled here.
        if (item.getItemId() == R.id.action_clear) {
            showDialog();
        }
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * Only the positive button sends the clear request; any other button just closes the dialog
     * without a request.
     */
    public void showDialog(){
        ClearMessageAlertDialog delHintDialog = new ClearMessageAlertDialog();
        delHintDialog.show(getChildFragmentManager(), null);
        delHintDialog.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View v, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE)
                    appointer.app_clearSystemMsg(1);
            }
        });
    }
    
    @Override
    public void showUnLoginSnackbar(){
        // The Snackbar is attached to the first child of the activity's content view, not to this
        // fragment's own view.
        final Snackbar snackbar = Snackbar.make(((ViewGroup) getActivity().getWindow().getDecorView().getRootView()
                .findViewById(android.R.id.content)).getChildAt(0), "未登录，请先登录",
                Snackbar.LENGTH_SHORT);
        snackbar.setAction("去登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action can be tapped after the fragment has been detached, and
                // `startActivity` needs an attached fragment, so the tap is ignored then.
                if (isAdded()) {
                    startActivity(new Intent(getActivity(), UserActivity.class));
                }
            }
        });
        // The background is made white and the message text black.
        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.white));
        ((TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text)).setTextColor(getResources().getColor(android.R.color.black));
        // LENGTH_LONG replaces the LENGTH_SHORT passed to make().
        snackbar.setDuration(Snackbar.LENGTH_LONG);
        snackbar.show();
    }
    
}
