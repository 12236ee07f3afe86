/*
 * Shows the users of one circle who match a name search, split into a creator row, an admin list
 * and a member list. onCreate reads circle_id and name from the arguments and the current user's
 * id, and initView wires two RecyclerViews that share one row binder, setMemberBean. loadData asks
 * the appointer for the list, and the appointer answers through responseListData. That callback
 * stores the response's type, binds the creator row and fills both adapters. The stored type is
 * read by setMemberBean and by the row click handlers, so rows bound before a response see its
 * initial value of -1.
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
import com.gartatia.fragment.appointer.SearchCircleUserListAppointer;
import com.gartatia.model.AppFindCircleUserListBean;
import com.gartatia.model.AppFindCircleUserListBean.CircleUserBean;
import com.gartatia.utils.DividerCommonDecoration;
import com.gartatia.utils.Glides;
import com.gartatia.utils.Views;
import com.gartatia.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.telvivo.modulebase.common.adapter.BaseAdapter;
import com.telvivo.modulebase.common.adapter.BaseViewHolder;
import com.telvivo.modulebase.common.base.BaseFragment;

public class SearchCircleUserListFragment extends BaseFragment {

    /**
     * Built with this fragment so it can call responseListData back; it is released in onDestroy.
     */
    private SearchCircleUserListAppointer appointer = new SearchCircleUserListAppointer(this);
    private String circle_id;
    private String name;

    /**
     * Packs circle_id and name as arguments; onCreate only reads them back when the fragment was
     * built here.
     */
    public static SearchCircleUserListFragment newInstance(String circle_id, String name) {
        SearchCircleUserListFragment fragment = new SearchCircleUserListFragment();
        Bundle args = new Bundle();
        args.putString("circle_id", circle_id);
        args.putString("name", name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            circle_id = bundle.getString("circle_id");
            name = bundle.getString("name");
        }

        // Read once per creation; setMemberBean compares it with each row's id to decide whether
        // tv_mine is shown.
        myUserid = AppManager.get().getUserInfo().id;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the appointer together with the fragment, so later answers are not delivered to
        // a destroyed view.
        appointer.destory();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated layout is handed to BaseFragment.onCreateView in place of the container,
        // and the view that call returns is the one used.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_circle_user_list, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    private View mRootView;
    private LinearLayout ll_creater;
    private LinearLayout ll_manager;
    private LinearLayout ll_member;
    private TextView tv_manager_title;
    private TextView tv_member_title;
    private View vw_member;

    private RecyclerView rv_manager_list;
    private RecyclerView rv_member_list;
    @Override
    protected void initView(View rootView) {
        // The loading state stays until responseListData calls inVisibleLoading or visibleNoData.
        visibleLoading();
        // Kept because the creator row's views sit directly in this layout; responseListData binds
        // them with setMemberBean(mRootView, ...).
        mRootView = rootView;

        ll_creater = Views.find(rootView, R.id.ll_creater);
        // The creator block starts hidden, although setMemberBean still fills its views on every
        // response.
        ll_creater.setVisibility(View.GONE);

        ll_manager = Views.find(rootView, R.id.ll_manager);
        ll_member = Views.find(rootView, R.id.ll_member);
        tv_manager_title = Views.find(rootView, R.id.tv_manager_title);
        tv_member_title = Views.find(rootView, R.id.tv_member_title);
        // Only ll_member is toggled later, so the member title and its divider stay hidden.
        tv_member_title.setVisibility(View.GONE);
        vw_member = Views.find(rootView, R.id.vw_member);
        vw_member.setVisibility(View.GONE);

        rv_manager_list = Views.find(rootView, R.id.rv_manager_list);
        rv_member_list = Views.find(rootView, R.id.rv_member_list);

        // Both adapters must exist before responseListData casts the result of getAdapter().
        initRecycleManager();
        initRecycleMember();
    }

    /**
     * Finds the row views under root by id, so it serves both the creator header and each list
     * item. A null bean leaves the views as they are. A gender of 1 picks the man icon and any
     * other value the woman icon. The reporter badge uses INVISIBLE rather than GONE so the row
     * keeps its layout.
     */
    public void setMemberBean(View root, CircleUserBean bean) {
        ImageView img_user_pic = Views.find(root, R.id.img_user_pic);
        TextView tv_username = Views.find(root, R.id.tv_username);
        ImageView img_gender = Views.find(root, R.id.img_gender);

        ImageView img_reporter_auth = Views.find(root, R.id.img_reporter_auth);
        TextView tv_rank = Views.find(root, R.id.tv_rank);

        TextView tv_opera = Views.find(root, R.id.tv_opera);
        TextView tv_mine = Views.find(root, R.id.tv_mine);

        if (bean != null) {
            Glides.loadAvatarFormUrl(bean.user_pic, img_user_pic);
            tv_username.setText(bean.username);
            if (bean.gender == 1) {
                img_gender.setImageResource(R.mipmap.icon_sex_man);
            } else {
                img_gender.setImageResource(R.mipmap.icon_sex_woman);
            }
            if (bean.is_reporter_auth == 1) {
                img_reporter_auth.setVisibility(View.VISIBLE);
            } else {
                img_reporter_auth.setVisibility(View.INVISIBLE);
            }
            tv_rank.setText(getRank(bean.rank));

            // Both markers are reset first because row views may be bound again, and only the
            // branches below turn them back on.
            tv_opera.setVisibility(View.INVISIBLE);
            tv_mine.setVisibility(View.INVISIBLE);


            // Worked cases: with type 3, a row of type 1 or 2 shows tv_opera; with type 2, a row
            // of type 1 shows it and a row of type 2 does not; a row of type 3 never shows it;
            // with type -1 it stays hidden.
            if (bean.type == 3) {

                tv_opera.setVisibility(View.INVISIBLE);
            } else {
               if(type ==3){
                   tv_opera.setVisibility(View.VISIBLE);
               }
                if(type ==2 && bean.type != 2){
                    tv_opera.setVisibility(View.VISIBLE);
                }
            }

            if (!TextUtils.isEmpty(myUserid)) {
                // bean.id is turned into a string with "" + so it can be compared with myUserid;
                // for example, id 42 matches "42".
                if (myUserid.equals("" + bean.id)) {
                    tv_mine.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    /**
     * Builds the admin list adapter. Because getItemViewType returns the position, every row has
     * its own view type and a holder is only reused for the same position.
     */
    private void initRecycleManager() {
        BaseAdapter<CircleUserBean> adapter = new BaseAdapter<CircleUserBean>(getActivity()) {
            @Override
            public int getItemViewType(int position) {
                return position;
            }

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                int layout = R.layout.item_circle_user_list;
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(layout, parent, false),
                        new BaseViewHolder.Callbacks2() {
                            @Override
                            public void bind(BaseViewHolder holder, Object data) {
                                CircleUserBean bean = (CircleUserBean) data;
                                setMemberBean(holder.itemView, bean);
                            }

                            @Override
                            public void onItemClick(BaseViewHolder holder, View view, int position) {
                                // Clicks need a login; without one, the login snackbar is shown
                                // instead.
                                if (!AppManager.get().hasLogin()) {
                                    showUnLoginSnackbar();
                                } else {
                                    // Admin rows only act when the stored type is 3, passing that
                                    // type and the tapped bean to the appointer.
                                    if (type == 3) {
                                        appointer.circleOperate(type, getData(position));
                                    }
                                }
                            }
                        });
                holder.setItemChildViewClickListener(R.id.like, R.id.share, R.id.tv_location);
                return holder;
            }
        };
        rv_manager_list.setAdapter(adapter);


        // One DividerCommonDecoration supplies the paint, visibility and margins of the dividers.
        DividerCommonDecoration dividerDecoration = new DividerCommonDecoration(getContext());
        rv_manager_list.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .paintProvider(dividerDecoration)
                .visibilityProvider(dividerDecoration)
                .marginProvider(dividerDecoration)
                .build());

        rv_manager_list.setLayoutManager(new LinearLayoutManager(getActivity()));

    }

    /**
     * Same setup as the admin list, but here a click acts when the stored type is 2 or 3.
     */
    private void initRecycleMember() {
        BaseAdapter<CircleUserBean> adapter = new BaseAdapter<CircleUserBean>(getActivity()) {
            @Override
            public int getItemViewType(int position) {
                return position;
            }

            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                int layout = R.layout.item_circle_user_list;
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(getActivity()).inflate(layout, parent, false),
                        new BaseViewHolder.Callbacks2() {
                            @Override
                            public void bind(BaseViewHolder holder, Object data) {
                                CircleUserBean bean = (CircleUserBean) data;
                                setMemberBean(holder.itemView, bean);
                            }

                            @Override
                            public void onItemClick(BaseViewHolder holder, View view, int position) {
                                if (!AppManager.get().hasLogin()) {
                                    showUnLoginSnackbar();
                                } else {
                                    // Both branches make the same call with the current type.
                                    if (type == 2) {
                                        appointer.circleOperate(type, getData(position));
                                    } else if (type == 3) {
                                        appointer.circleOperate(type, getData(position));
                                    }
                                }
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



    /**
     * Set in onCreate; an empty value means no row is marked as the current user.
     */
    private String myUserid;

    @Override
    public void loadData() {
        // Sends a single request for the whole list; this fragment does no paging.
        requestListDataFromNet();
    }


    public void requestListDataFromNet() {
        // circle_id and name are null when no arguments were given.
        appointer.user_findCircleUserList(circle_id, name);
    }

    /**
     * -1 until the first response that is not null, so no row shows tv_opera before then.
     */
    private int type = -1;

    public void responseListData(boolean isOk, AppFindCircleUserListBean bean, AppExp exp) {
        // A failure with an exception shows its message, and shows no-data only if no bean came
        // back. A failure without an exception falls through to the checks below.
        if (!isOk && exp != null) {
            showTost(exp.getMessage(), Toast.LENGTH_LONG);
            if (bean == null) {
                visibleNoData();
            }
        } else if (bean == null) { //返回空数据
            visibleNoData();
        } else {
            inVisibleLoading();

            // Stored before the creator row is bound so that setMemberBean already sees the new
            // value.
            type = bean.type;
            setMemberBean(mRootView, bean.creator);

            // Both sections are hidden first, so a later response with empty lists also clears
            // what an earlier one showed.
            ll_manager.setVisibility(View.GONE);
            ll_member.setVisibility(View.GONE);
            if (bean.adminMap != null && bean.adminMap.adminList != null && bean.adminMap.adminList.size() > 0) {
                ll_manager.setVisibility(View.VISIBLE);
                // The count in the title is adminNum from the response, not the size of adminList.
                tv_manager_title.setText("管理员（" + bean.adminMap.adminNum + "）");

                // getAdapter() returns the BaseAdapter installed in initRecycleManager.
                BaseAdapter<CircleUserBean> adapter = (BaseAdapter<CircleUserBean>) rv_manager_list.getAdapter();
                adapter.setData(bean.adminMap.adminList);
            }

            // The no-data view appears only when userList is null and the admin section is hidden.
            // A non-null but empty userList leaves the member section hidden without it.
            if (bean.userList != null) {
                if (bean.userList != null && bean.userList.size() > 0) {
                    ll_member.setVisibility(View.VISIBLE);
                    BaseAdapter<CircleUserBean> adapter = (BaseAdapter<CircleUserBean>) rv_member_list.getAdapter();
                    adapter.setData(bean.userList);
                }
            } else if (ll_manager.getVisibility() != View.VISIBLE) {   //返回空数据
                visibleNoData();
            }
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the search item; selecting it opens SearchRecordActivity with the value 7.
        inflater.inflate(R.menu.menu_navi_project, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            SearchRecordActivity.beginActivity(getContext(), 7);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showUnLoginSnackbar() {
        // The snackbar is anchored to the first child of the activity's content view. Its action
        // opens UserActivity only while the fragment is still added.
        Snackbar snackbar = Snackbar.make(((ViewGroup) getActivity().getWindow().getDecorView().getRootView().findViewById(android.R.id.content)).getChildAt(0), "未登录，请先登录", Snackbar.LENGTH_SHORT)
                .setAction("去登录", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isAdded()) {
                            startActivity(new Intent(getActivity(), UserActivity.class));
                        }
                    }
                });
        View subView = snackbar.getView();
        // A white background with black text replaces the default snackbar colours.
        subView.setBackgroundColor(getResources().getColor(R.color.white));
        ((TextView) subView.findViewById(android.support.design.R.id.snackbar_text)).setTextColor(getResources().getColor(android.R.color.black));
        // The duration ends up as LENGTH_LONG, replacing the LENGTH_SHORT given to make.
        snackbar.setDuration(Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    /**
     * Every threshold is inclusive: up to 120, 121 to 250, 251 to 500 and 501 to 1000 each have
     * their own label, and anything above 1000 keeps the default. For example, 300 gives 大绿叶 and
     * 1001 gives 果果王; zero or a negative rank gets the first label.
     */
    public String getRank(int rank) {
        String str = "果果王";
        if (rank <= 120) {
            str = "小种子";
        } else if (rank <= 250) {
            str = "小嫩芽";
        } else if (rank <= 500) {
            str = "大绿叶";
        } else if (rank <= 1000) {
            str = "花骨朵";
        }
        return str;
    }

}
