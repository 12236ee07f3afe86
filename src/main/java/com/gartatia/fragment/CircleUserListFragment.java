/*
 * Shows the users of one circle: its creator, an administrator list and a member list, loaded
 * through a CircleUserListAppointer. newInstance stores the circle id in the arguments, and
 * onCreate reads it back along with the logged-in user's id. initView binds the views and sets up
 * both RecyclerViews on the same row layout. Each onResume calls loadData, which starts a request
 * for the circle's user list. responseListData takes the result, stores the viewer's role in type,
 * then fills the creator row and both lists. setMemberBean renders every row and reads type, and
 * row clicks pass type to the appointer's circleOperate.
 */
package com.gartatia.fragment;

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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gartatia.R;
import com.gartatia.activity.SearchRecordActivity;
import com.gartatia.activity.UserActivity;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppManager;
import com.gartatia.fragment.appointer.CircleUserListAppointer;
import com.gartatia.model.AppFindCircleUserListBean;
import com.gartatia.utils.DividerCommonDecoration;
import com.gartatia.utils.Glides;
import com.gartatia.utils.Views;
import com.gartatia.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.telvivo.modulebase.common.adapter.BaseAdapter;
import com.telvivo.modulebase.common.adapter.BaseViewHolder;
import com.telvivo.modulebase.common.base.BaseFragment;

public class CircleUserListFragment extends BaseFragment {

    /**
     * Circle whose users are listed; stays 0 when the fragment was created without arguments.
     */
    private int circle_id;
    /**
     * Receives this fragment and is released in onDestroy.
     */
    private CircleUserListAppointer appointer = new CircleUserListAppointer(this);

    private LinearLayout ll_manager;
    private LinearLayout ll_member;
    private TextView tv_manager_title;
    private TextView tv_member_title;
    private RecyclerView rv_manager_list;
    private RecyclerView rv_member_list;
    /**
     * Logged-in user's id as text, compared with each row's numeric id to mark the viewer's own
     * row.
     */
    private String myUserid;

    /**
     * Viewer's role from the last response, or -1 before any response arrives, so no operation
     * label shows and no row click operates until then.
     */
    private int type=-1;
    /**
     * Kept so responseListData can render the creator row into this fragment's root layout.
     */
    private View mRootView;

    public static CircleUserListFragment newInstance(int circle_id) {
        CircleUserListFragment fragment = new CircleUserListFragment();
        Bundle args = new Bundle();
        args.putInt("circle_id", circle_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle args = getArguments();
        if (args != null) {
            this.circle_id = args.getInt("circle_id");
        }
        // Read only once at creation, so a later login or logout is not reflected until the
        // fragment is created again.
        myUserid=AppManager.get().getUserInfo().id;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.destory();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_circle_user_list,
                container, false);
        // The inflated layout is passed to the base class as the container argument rather than
        // returned here.
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        // The loading state stays visible until responseListData gets a non-null bean.
        visibleLoading();
        mRootView=rootView;
        ll_manager = Views.find(rootView, R.id.ll_manager);
        ll_member = Views.find(rootView, R.id.ll_member);
        tv_manager_title = Views.find(rootView, R.id.tv_manager_title);
        tv_member_title = Views.find(rootView, R.id.tv_member_title);
        rv_manager_list = Views.find(rootView, R.id.rv_manager_list);
        rv_member_list = Views.find(rootView, R.id.rv_member_list);

        initRecycleManager();

        initRecycleMember();
    }

    /**
     * Fills the row views found under root with one user. It is used for the creator on the whole
     * root and for each list row. A null bean or id 0 hides ll_creater, which is looked up in
     * getView() rather than in root, even when the call comes from a list row.
     */
    public void setMemberBean(View root, AppFindCircleUserListBean.CircleUserBean bean) {
        if (bean==null ||bean.id == 0) {
            Views.find(getView(),R.id.ll_creater).setVisibility(View.GONE);
            return;
        }
        ImageView img_user_pic = Views.find(root, R.id.img_user_pic);
        TextView tv_username = Views.find(root, R.id.tv_username);
        ImageView img_gender = Views.find(root, R.id.img_gender);
        ImageView img_reporter_auth = Views.find(root, R.id.img_reporter_auth);
        TextView tv_rank = Views.find(root, R.id.tv_rank);
        TextView tv_opera = Views.find(root, R.id.tv_opera);
        TextView tv_mine = Views.find(root, R.id.tv_mine);

        Glides.loadAvatarFormUrl(bean.user_pic, img_user_pic);
        tv_username.setText(bean.username);
        // Only 1 selects the male icon; any other value, including 0, shows the female icon.
        if (bean.gender == 1)//男
            img_gender.setImageResource(R.mipmap.icon_sex_man);
        else
            img_gender.setImageResource(R.mipmap.icon_sex_woman);
        // INVISIBLE rather than GONE keeps the badge's space, so names stay aligned across rows.
        if (bean.is_reporter_auth == 1)
            img_reporter_auth.setVisibility(View.VISIBLE);
        else
            img_reporter_auth.setVisibility(View.INVISIBLE);
        tv_rank.setText(getRank(bean.rank));

        // Both labels are reset first so a view that is bound again does not keep a label from an
        // earlier bind.
        tv_opera.setVisibility(View.INVISIBLE);
        tv_mine.setVisibility(View.INVISIBLE);
        // A row of type 3 never gets the label. Otherwise a viewer of type 3 sees it on every row,
        // and a viewer of type 2 sees it only on rows whose type is not 2. For example, viewer 2
        // with row 1 shows it, and viewer 2 with row 2 hides it.
        if (bean.type == 3) {
            tv_opera.setVisibility(View.INVISIBLE);
        } else {
            if (type == 3)//显示操作
                tv_opera.setVisibility(View.VISIBLE);
            if (type == 2 && bean.type != 2)//显示操作
                tv_opera.setVisibility(View.VISIBLE);

        }
        // The numeric id is turned into text for the comparison; id 42 matches myUserid "42".
        if (!TextUtils.isEmpty(myUserid) && myUserid.equals("" + bean.id)) {//自己
            tv_mine.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Administrator list: only a logged-in viewer of type 3 can operate on a row.
     */
    private void initRecycleManager() {
        BaseAdapter<AppFindCircleUserListBean.CircleUserBean> adapter = new BaseAdapter<AppFindCircleUserListBean.CircleUserBean>(getActivity()) {

            @Override
            public int getItemViewType(int position) {
                // Using the position as the view type gives every row its own type, so holders are
                // never shared between positions.
                return position;
            }

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(getActivity())
                        .inflate(R.layout.item_circle_user_list, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object data) {
                        AppFindCircleUserListBean.CircleUserBean bean = (AppFindCircleUserListBean.CircleUserBean) data;
                        setMemberBean(holder.itemView, bean);
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {
                        // Logged-out users get the login prompt. A viewer of type 2 gets no action
                        // here, even though setMemberBean can show that viewer the label.
                        if (!AppManager.get().hasLogin())
                            showUnLoginSnackbar();
                        else if (type == 3)
                            appointer.circleOperate(type, getData(position));
                    }
                });
                holder.setItemChildViewClickListener(R.id.like, R.id.share, R.id.tv_location);
                return holder;
            }
        };
        rv_manager_list.setAdapter(adapter);
        // One decoration object supplies the divider's paint, visibility and margins.
        DividerCommonDecoration dividerDecoration = new DividerCommonDecoration(getContext());
        rv_manager_list.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .paintProvider(dividerDecoration)
                .visibilityProvider(dividerDecoration)
                .marginProvider(dividerDecoration)
                .build());
        rv_manager_list.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    /**
     * Member list: same setup as the administrator list, but viewers of type 2 or 3 can operate on
     * a row.
     */
    private void initRecycleMember() {
        BaseAdapter<AppFindCircleUserListBean.CircleUserBean> adapter = new BaseAdapter<AppFindCircleUserListBean.CircleUserBean>(getActivity()) {

            @Override
            public int getItemViewType(int position) {
                return position;
            }

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(getActivity())
                        .inflate(R.layout.item_circle_user_list, parent, false), new BaseViewHolder.Callbacks2() {
                    @Override
                    public void bind(BaseViewHolder holder, Object data) {
                        AppFindCircleUserListBean.CircleUserBean bean = (AppFindCircleUserListBean.CircleUserBean) data;
                        setMemberBean(holder.itemView, bean);
                    }

                    @Override
                    public void onItemClick(BaseViewHolder holder, View view, int position) {
                        // Both roles call circleOperate with the viewer's own type and the clicked
                        // row's bean.
                        if (!AppManager.get().hasLogin())
                            showUnLoginSnackbar();
                        else if (type == 2)
                            appointer.circleOperate(type, getData(position));
                        else if (type == 3)
                            appointer.circleOperate(type, getData(position));
                        }
                });
                holder.setItemChildViewClickListener(R.id.like, R.id.share, R.id.tv_location);
                return holder;
            }
        };
        rv_member_list.setAdapter(adapter);
        DividerCommonDecoration dividerDecoration = new DividerCommonDecoration(getContext());
        rv_member_list.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .paintProvider(dividerDecoration)
                .visibilityProvider(dividerDecoration)
                .marginProvider(dividerDecoration)
                .build());
        rv_member_list.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void loadData() {
        requestListDataFromNet();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is reloaded on every resume, so coming back from another screen shows fresh
        // data.
        loadData();
    }

    public void requestListDataFromNet() {
        appointer.user_findCircleUserList(circle_id);
    }

    /**
     * A failure that carries an exception shows its message as a toast and shows the no-data view
     * only when no bean came with it. A success with a null bean shows the no-data view. Both
     * cases return before any view is filled.
     */
    public void responseListData(boolean isOk, AppFindCircleUserListBean bean, AppExp exp) {
        if (!isOk && exp != null) {
            showTost(exp.getMessage(), Toast.LENGTH_LONG);
            if (bean == null) {
                visibleNoData();
            }
            return;
        }
        if (isOk && bean == null) {
            visibleNoData();
            return;
        }
        inVisibleLoading();
        // type must be set before the creator row and the lists bind, because setMemberBean reads
        // it to decide whether the operation label shows.
        type=bean.type;
        setMemberBean(mRootView, bean.creator);
        // Both sections are hidden first, so a section whose list comes back null or empty stays
        // hidden after a reload.
        ll_manager.setVisibility(View.GONE);
        ll_member.setVisibility(View.GONE);
        if (bean.adminMap != null && bean.adminMap.adminList != null && bean.adminMap.adminList.size() > 0) {
            ll_manager.setVisibility(View.VISIBLE);
            // The title uses the count sent with the response, not the size of the list being
            // shown.
            tv_manager_title.setText("管理员（" + bean.adminMap.adminNum + "）");
            BaseAdapter<AppFindCircleUserListBean.CircleUserBean> adapter = (BaseAdapter<AppFindCircleUserListBean.CircleUserBean>) rv_manager_list.getAdapter();
            adapter.setData(bean.adminMap.adminList);
        }
        if (bean.userMap != null && bean.userMap.userList != null && bean.userMap.userList.size() > 0) {
            ll_member.setVisibility(View.VISIBLE);
            tv_member_title.setText("成员（" + bean.userMap.userNum + "）");
            BaseAdapter<AppFindCircleUserListBean.CircleUserBean> adapter = (BaseAdapter<AppFindCircleUserListBean.CircleUserBean>) rv_member_list.getAdapter();
            adapter.setData(bean.userMap.userList);
        }


    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_navi_project, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_search) {
            // The circle id is passed as text along with a fixed search type of 7.
            SearchRecordActivity.beginActivityForCircle(getContext(), 7, circle_id + "");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showUnLoginSnackbar() {
        // The snackbar is attached to the first child of the activity's content view, not to this
        // fragment's view.
        Snackbar snackbar = Snackbar.make(((ViewGroup) getActivity().getWindow().getDecorView().getRootView().findViewById(android.R.id.content)).getChildAt(0), "未登录，请先登录", Snackbar.LENGTH_SHORT)
                .setAction("去登录", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The action can run after the fragment has left its activity, so the
                        // login screen starts only while it is still added.
                        if (isAdded())
                            startActivity(new Intent(getActivity(), UserActivity.class));
                    }
                });
        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.white));
        ((TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text)).setTextColor(getResources().getColor(android.R.color.black));
        // Replaces the LENGTH_SHORT given to make, so the prompt stays up longer.
        snackbar.setDuration(Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    /**
     * Each upper bound is inclusive: 120 gives the first title, 121 the second, 1000 the fourth,
     * and 1001 or more the last. Zero and negative values give the first.
     */
    public String getRank(int rank) {
        if (rank <= 120)
            return "小种子";
        else if (rank <= 250)
            return "小嫩芽";
        else if (rank <= 500)
            return "大绿叶";
        else if (rank <= 1000)
            return "花骨朵";
        else
            return "果果王";
    }
}
