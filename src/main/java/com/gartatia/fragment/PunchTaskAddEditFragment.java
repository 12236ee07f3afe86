/*
 * Create or edit a check-in task: title, header picture, period (long-term or custom dates), a
 * place, theme and type chosen from three grids, a description, and up to three pictures. A task
 * detail in the hosting activity's intent switches the screen to edit mode, which prefills the
 * form and saves through a menu action and the appointer. Without it, a bottom button passes the
 * collected data to the rule activity. Both paths first run fetchDataBean, which copies the
 * widgets into one shared bean, and then isErrorData, which must report no error before anything
 * is sent.
 */
package com.gartatia.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.gartatia.R;
import com.gartatia.activity.PunchTaskAddEditRuleActivity;
import com.gartatia.activity.PunchTaskChangePicActivity;
import com.gartatia.adapter.ImgPostAdapter;
import com.gartatia.dialog.ImagePickDialog;
import com.gartatia.eventbus.DispatchEventBusUtils;
import com.gartatia.eventbus.EventPunchTaskAddEditFragment;
import com.gartatia.fragment.appointer.PunchTaskAddEditAppointer;
import com.gartatia.model.PunchCreateTaskBean;
import com.gartatia.model.PunchCreateTaskResultBean;
import com.gartatia.model.PunchPopupBean;
import com.gartatia.model.PunchUserTaskDetailBean;
import com.gartatia.utils.Glides;
import com.gartatia.utils.GridSpacingItemDecoration;
import com.gartatia.utils.Views;
import com.telvivo.modulebase.gartatia.util.Utils;
import com.telvivo.modulebase.common.adapter.BaseViewHolder;
import com.telvivo.modulebase.common.base.BaseFragment;
import com.github.evderel.alphaslidebar.Logger;
import com.github.evderel.baserecyclerview.widget.BaseAdapter;
import com.github.evderel.expandablerecyclerview.widget.PatchedRecyclerView;
import com.nguyenhoanglam.imagepicker.model.Image;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PunchTaskAddEditFragment extends BaseFragment {

    /***更换头图的requestCode*/
    private final static int REQUESTCODE_FIND_PIC = 0x111;
    /**
     * The place, type and theme grids. Their adapters are created in loadData, and the resp
     * methods cast getAdapter() back, so list data can only be applied after those adapters are
     * set.
     */
    private RecyclerView rv_daka_address;
    private RecyclerView rv_daka_type;
    private RecyclerView rv_daka_theme;

    /**
     * Runs this screen's requests and answers through respAreaListData, respTypeListData,
     * respThemeListData and respUpdateTaskSuccess. onDestroy releases it.
     */
    private PunchTaskAddEditAppointer appointer = new PunchTaskAddEditAppointer(this);

    private RadioButton rb_daka_long;
    private RadioButton rb_daka_custom;
    private TextView tv_start_time;
    private TextView tv_end_time;
    private EditText et_title;
    private EditText et_info;

    /**
     * Ids of the chosen place, type and theme. 0 means nothing is chosen, which isErrorData
     * rejects. In edit mode loadData seeds them from the existing task so its choices appear
     * selected.
     */
    private int mAddressId;
    private int mTypeId;
    private int mThemeId;

    /**
     * Picture list. An Image id of -1 marks a picture already stored on the task, and any other id
     * marks a newly picked one; fetchDataBean relies on this split.
     */
    private PatchedRecyclerView mImgList;
    private ImgPostAdapter mAdapter;
    /**
     * Non-null only when the hosting activity's intent carried a task detail. This alone selects
     * edit mode throughout the fragment.
     */
    private PunchUserTaskDetailBean mPunchUserTaskDetailBean;
    private ImageView img_head_pic;

    /**
     * One bean reused for every submit. fetchDataBean overwrites most fields each time, while
     * picId and bannerPic are set only by the header picture result in onActivityResult.
     */
    private PunchCreateTaskBean mPunchCreateTaskBean = new PunchCreateTaskBean();
    /**
     * Spacer and bottom submit bar. Both are shown in add mode and hidden in edit mode, where
     * saving goes through the menu instead.
     */
    private View vw_empty;
    private View ll_btn_sub;

    /***********************************生命周期相关***********************************/

    public static PunchTaskAddEditFragment newInstance() {
        PunchTaskAddEditFragment fragment = new PunchTaskAddEditFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without attaching and handed to the base class in the container
        // argument.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_punch_task_add_edit, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so close events stop reaching the fragment once it
        // is destroyed.
        EventBus.getDefault().register(this);
        // The task to edit comes from the activity's intent rather than fragment arguments, which
        // is why newInstance takes no parameters.
        Serializable serializable = getActivity().getIntent().getSerializableExtra("PunchUserTaskDetailBean");
        if (serializable != null) {
            mPunchUserTaskDetailBean = (PunchUserTaskDetailBean) serializable;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        appointer.destory();
    }

    /***********************************UI相关***********************************/

    @Override
    protected void initView(View rootView) {
        rv_daka_address = Views.find(rootView, R.id.rv_daka_address);
        rv_daka_type = Views.find(rootView, R.id.rv_daka_type);
        rv_daka_theme = Views.find(rootView, R.id.rv_daka_theme);

        //头图区
        img_head_pic = Views.find(rootView, R.id.img_head_pic);
        // Opens the header picture chooser for a result. The choice comes back in onActivityResult
        // under REQUESTCODE_FIND_PIC.
        img_head_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PunchTaskChangePicActivity.beginActivity(PunchTaskAddEditFragment.this, REQUESTCODE_FIND_PIC);
            }
        });
        // Add-mode submit: collect first, then validate, and open the rule activity with the bean
        // only when isErrorData finds nothing missing. The bean is passed on rather than sent from
        // here.
        Views.find(rootView, R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchDataBean();
                if (!isErrorData()) {
                    PunchTaskAddEditRuleActivity.beginActivity(getContext(), mPunchCreateTaskBean);
                }
            }
        });

        //打卡图片区
        mImgList = Views.find(rootView, R.id.fileList);
        mAdapter = new ImgPostAdapter(getContext());
        mImgList.setAdapter(mAdapter);
        mImgList.addItemDecoration(mAdapter.new ItemDecor());
        //灵活点击
        mAdapter.clickTargets(R.id.del).listenClickEvent(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view) {
                // The tapped view is a child of the row, so the containing item view is looked up
                // first to get the adapter position to remove.
                int pos = parent.getChildAdapterPosition(parent.findContainingItemView(view));
                switch (view.getId()) {
                    case R.id.del:
                        mAdapter.remove(pos);
                        break;
                }
            }
        });
        Views.find(rootView, R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImgAddDialog();
            }
        });

        //打卡事件
        et_title = Views.find(rootView, R.id.et_title);
        et_info = Views.find(rootView, R.id.et_info);
        tv_start_time = Views.find(rootView, R.id.tv_start_time);
        // Both dates start as the current date, so showDatePickerDialog always finds text to
        // parse. They only matter when the custom period is chosen.
        tv_start_time.setText(Utils.getCurrentDate());
        tv_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog(tv_start_time);
            }
        });
        tv_end_time = Views.find(rootView, R.id.tv_end_time);
        tv_end_time.setText(Utils.getCurrentDate());
        tv_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog(tv_end_time);
            }
        });
        //打卡周期
        rb_daka_long = Views.find(rootView, R.id.rb_daka_long);
        rb_daka_custom = Views.find(rootView, R.id.rb_daka_custom);


        vw_empty = Views.find(rootView, R.id.vw_empty);
        ll_btn_sub = Views.find(rootView, R.id.ll_btn_sub);
    }

    /**
     * Checks the collected bean in a fixed order and stops at the first problem, showing its toast
     * and returning true; false means the bean may be submitted. Must run after fetchDataBean,
     * because it reads the bean and not the widgets.
     */
    public boolean isErrorData() {
        boolean result = true;
        if (TextUtils.isEmpty(mPunchCreateTaskBean.title)) {
            showTost("标题不能为空", Toast.LENGTH_SHORT);
            return result;
        } else if (TextUtils.isEmpty(mPunchCreateTaskBean.bannerPic) && TextUtils.isEmpty(mPunchCreateTaskBean.picId) && mPunchUserTaskDetailBean == null) {
            showTost("头图不能为空", Toast.LENGTH_SHORT);
            return result;
        } else if (mPunchCreateTaskBean.type == 1 && !Utils.dateComparator(mPunchCreateTaskBean.startTime, mPunchCreateTaskBean.endTime)) {
            showTost("打卡结束日期不能早于开始时间", Toast.LENGTH_SHORT);
            return result;
        } else if (mPunchCreateTaskBean.areaId == 0) {
            showTost("请选择打卡地点", Toast.LENGTH_SHORT);
            return result;
        } else if (mPunchCreateTaskBean.themeId == 0) {
            showTost("请选择任务主题", Toast.LENGTH_SHORT);
            return result;
        } else if (mPunchCreateTaskBean.typeId == 0) {
            showTost("请选择任务类型", Toast.LENGTH_SHORT);
            return result;
        } else if (TextUtils.isEmpty(mPunchCreateTaskBean.info)) {
            showTost("打卡内容不能为空", Toast.LENGTH_SHORT);
            return result;
        } else if ((mPunchCreateTaskBean.pics != null && mPunchCreateTaskBean.pics.size() != 0) || !TextUtils.isEmpty(mPunchCreateTaskBean.old_pic)) {
            ;
        } else {
            showTost("请上传打卡图片", Toast.LENGTH_SHORT);
            return result;
        }
        result = false;
        return result;
    }

    /***********************************数据获取相关***********************************/

    public void fetchDataBean() {
        // In edit mode the task id is copied as text so the update targets the existing task. In
        // add mode id is left as it was.
        if (mPunchUserTaskDetailBean != null) {
            mPunchCreateTaskBean.id = mPunchUserTaskDetailBean.id + "";
        }
        mPunchCreateTaskBean.title = et_title.getText().toString();


        // Type 0 is the long-term period and 1 the custom one. Dates are copied only for type 1,
        // so for type 0 the bean keeps whatever dates it held before.
        if (rb_daka_long.isChecked()) {
            mPunchCreateTaskBean.type = 0;
        } else {
            mPunchCreateTaskBean.type = 1;
            mPunchCreateTaskBean.startTime = tv_start_time.getText().toString();
            mPunchCreateTaskBean.endTime = tv_end_time.getText().toString();
        }

        // Grid choices are copied as they stand; each stays 0 if its grid was never tapped.
        mPunchCreateTaskBean.areaId = mAddressId;
        mPunchCreateTaskBean.themeId = mThemeId;
        mPunchCreateTaskBean.typeId = mTypeId;
        mPunchCreateTaskBean.info = et_info.getText().toString();

        StringBuffer oldSb = new StringBuffer();
        List<Image> imgs = mAdapter.getItems();
        List<String> pics = new ArrayList<String>();
        // Splits the list by Image id. New pictures go to pics as paths, and old ones (id -1) are
        // joined into a comma list. Example: new /a.jpg plus old x.jpg and y.jpg give pics =
        // [/a.jpg] and a buffer of "x.jpg,y.jpg,".
        for (Image image : imgs) {
            if (image.getId() != -1) {
                pics.add(image.getPath());
            } else {
                oldSb.append(image.getPath() + ",");
            }
        }

        mPunchCreateTaskBean.pics = pics;
        // The trailing comma is dropped, so "x.jpg,y.jpg," becomes "x.jpg,y.jpg". With no old
        // pictures, old_pic becomes empty, which isErrorData treats as none kept.
        if (oldSb.length() > 0) {
            mPunchCreateTaskBean.old_pic = oldSb.deleteCharAt(oldSb.length() - 1).toString();
        } else {
            mPunchCreateTaskBean.old_pic = "";
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            //单图和多图添加回调处理
            if (requestCode == 100 && data != null) {
                List<Image> images = data.getParcelableArrayListExtra("ImagePickerImages");
                for (Image img : images) {
                    Logger.e("PunchTaskAddEditFragment", "path=" + img.getPath());
                }
                mAdapter.insertAll(images);
            } else if (requestCode == 99 && data != null) {
                List<Image> images = data.getParcelableArrayListExtra("ImagePickerImages");
                mAdapter.insertAll(images);
            } else if (requestCode == REQUESTCODE_FIND_PIC && data != null) {
                Bundle bundle = data.getExtras();
                boolean isNetRes = bundle.getBoolean("isNetRes");
                String resData = bundle.getString("resPic");
                String picId = bundle.getString("picId");
                if (isNetRes) {
                    Glides.loadFormUrl(resData, img_head_pic);
                    mPunchCreateTaskBean.picId = picId;
                    mPunchCreateTaskBean.bannerPic = "";
                } else {
                    Glides.loadPicForLocalUrl(resData, img_head_pic);
                    mPunchCreateTaskBean.bannerPic = resData;
                    mPunchCreateTaskBean.picId = "";
                }
            }
        }
    }

    /***********************************业务相关***********************************/

    @Override
    public void loadData() {
        // Needs initView to have run, since it writes into the views found there. Edit mode turns
        // on the options menu and fills the form from the task, while add mode keeps the defaults
        // and shows the submit bar.
        if (mPunchUserTaskDetailBean != null) {
            //编辑界面
            setHasOptionsMenu(true);
            vw_empty.setVisibility(View.GONE);
            ll_btn_sub.setVisibility(View.GONE);

            et_title.setText(mPunchUserTaskDetailBean.title);
            Glides.loadPicForLocalUrl(mPunchUserTaskDetailBean.taskPic, img_head_pic);
            // Type 0 checks the long-term button. Any other type checks the custom button and
            // restores the stored dates into the two date fields.
            if (mPunchUserTaskDetailBean.type == 0) {
                rb_daka_long.setChecked(true);
            } else {
                rb_daka_custom.setChecked(true);
                tv_start_time.setText(mPunchUserTaskDetailBean.startTime);
                tv_end_time.setText(mPunchUserTaskDetailBean.endTime);
            }

            mAddressId = mPunchUserTaskDetailBean.areaId;
            mTypeId = mPunchUserTaskDetailBean.typeId;
            mThemeId = mPunchUserTaskDetailBean.themeId;

            et_info.setText(mPunchUserTaskDetailBean.info);
            // Stored pictures arrive as one comma list. Each becomes an Image with id -1, so
            // fetchDataBean later sends it back in old_pic. Example: "x.jpg,y.jpg" yields two
            // items.
            if (!TextUtils.isEmpty(mPunchUserTaskDetailBean.infoPic)) {
                String[] pics = mPunchUserTaskDetailBean.infoPic.split(",");
                List<Image> images = new ArrayList<Image>();
                for (int i = 0; i < pics.length; i++) {
                    Image img = new Image(-1, "old_pic", pics[i]);
                    images.add(img);
                }
                mAdapter.insertAll(images);
            }
        } else {
            //新增界面
            setHasOptionsMenu(false);
            vw_empty.setVisibility(View.VISIBLE);
            ll_btn_sub.setVisibility(View.VISIBLE);

        }
        // The grid adapters are installed before the lists are requested, so the resp callbacks
        // find an adapter to fill.
        addPunchAddress();
        addPunchType();
        addPunchTheme();

        // The three list requests are independent, and each answer goes to its own resp method and
        // grid.
        appointer.getAreaList();
        appointer.getTypeList();
        appointer.getThemeList();
    }


    /***********************************网络请求回调***********************************/

    public void respAreaListData(List<PunchPopupBean> datas) {
        // Replaces the place grid's items. The cast relies on the adapter installed by
        // addPunchAddress.
        com.telvivo.modulebase.common.adapter.BaseAdapter<PunchPopupBean> adapter = (com.telvivo.modulebase.common.adapter.BaseAdapter<PunchPopupBean>) rv_daka_address.getAdapter();
        adapter.setData(datas);
    }

    public void respTypeListData(List<PunchPopupBean> datas) {
        com.telvivo.modulebase.common.adapter.BaseAdapter<PunchPopupBean> adapter = (com.telvivo.modulebase.common.adapter.BaseAdapter<PunchPopupBean>) rv_daka_type.getAdapter();
        adapter.setData(datas);
    }

    public void respThemeListData(List<PunchPopupBean> datas) {
        com.telvivo.modulebase.common.adapter.BaseAdapter<PunchPopupBean> adapter = (com.telvivo.modulebase.common.adapter.BaseAdapter<PunchPopupBean>) rv_daka_theme.getAdapter();
        adapter.setData(datas);
    }

    /***********************************构建打卡地点/打卡类型/打卡主题***********************************/

    public void addPunchAddress() {

        // Each cell shows the item's score and name. A cell whose id equals mAddressId gets the
        // selected state on the cell and both texts; every other cell is reset, because cell views
        // can be rebound.
        com.telvivo.modulebase.common.adapter.BaseAdapter<Object> adapter = new com.telvivo.modulebase.common.adapter.BaseAdapter<Object>(getActivity()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(
                        PunchTaskAddEditFragment.this.getActivity()).inflate(R.layout.item_punch_grid_daka_address, parent, false),
                        new BaseViewHolder.Callbacks2() {
                            @Override
                            public void bind(BaseViewHolder holder, Object data) {
                                PunchPopupBean bean = (PunchPopupBean) data;
                                holder.setText(R.id.tv_daka_address, bean.score + "");
                                holder.setText(R.id.tv_daka_address_name, bean.name);

                                if (mAddressId == bean.id) {
                                    LinearLayout ll_daka_address = (LinearLayout) holder.getView(R.id.ll_daka_address);
                                    ll_daka_address.setSelected(true);
                                    TextView tv_daka_address = (TextView) holder.getView(R.id.tv_daka_address);
                                    tv_daka_address.setSelected(true);
                                    TextView tv_daka_address_name = (TextView) holder.getView(R.id.tv_daka_address_name);
                                    tv_daka_address_name.setSelected(true);
                                } else {
                                    LinearLayout ll_daka_address = (LinearLayout) holder.getView(R.id.ll_daka_address);
                                    ll_daka_address.setSelected(false);
                                    TextView tv_daka_address = (TextView) holder.getView(R.id.tv_daka_address);
                                    tv_daka_address.setSelected(false);
                                    TextView tv_daka_address_name = (TextView) holder.getView(R.id.tv_daka_address_name);
                                    tv_daka_address_name.setSelected(false);
                                }
                            }

                            // Tapping a different place stores its id and rebinds every cell, so
                            // the old highlight clears and the new one appears. Tapping the
                            // current choice changes nothing, so a choice cannot be cleared this
                            // way.
                            @Override
                            public void onItemClick(BaseViewHolder holder, View view, int position) {
                                final PunchPopupBean bean = (PunchPopupBean) getData(position);
                                if (mAddressId != bean.id) {
                                    mAddressId = bean.id;
                                    notifyDataSetChanged();
                                }

                            }

                        });

                holder.setItemChildViewClickListener(R.id.like, R.id.share, R.id.tv_location);
                return holder;
            }

            // Each position returns its own view type, so a holder built for one position is never
            // reused at another.
            @Override
            public int getItemViewType(int position) {
                return position;
            }
        };
        rv_daka_address.setAdapter(adapter);
        // Three columns, with the 16dp margin resource used as spacing.
        rv_daka_address.addItemDecoration(new GridSpacingItemDecoration(3, getResources().getDimensionPixelSize(R.dimen.margin_bottom_16dp), true));
        rv_daka_address.setLayoutManager(new GridLayoutManager(getContext(), 3));
    }

    public void addPunchType() {

        // Same selection pattern as the place grid, tracked in mTypeId. Only the name is shown, in
        // four columns with the smaller 8dp spacing.
        com.telvivo.modulebase.common.adapter.BaseAdapter<Object> adapter = new com.telvivo.modulebase.common.adapter.BaseAdapter<Object>(getActivity()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(
                        PunchTaskAddEditFragment.this.getActivity()).inflate(R.layout.item_punch_grid_daka_type, parent, false),
                        new BaseViewHolder.Callbacks2() {
                            @Override
                            public void bind(BaseViewHolder holder, Object data) {
                                final PunchPopupBean bean = (PunchPopupBean) data;
                                holder.setText(R.id.tv_name, bean.name);
                                if (mTypeId == bean.id) {
                                    ((TextView) holder.getView(R.id.tv_name)).setSelected(true);
                                } else {
                                    ((TextView) holder.getView(R.id.tv_name)).setSelected(false);
                                }
                            }

                            @Override
                            public void onItemClick(BaseViewHolder holder, View view, int position) {
                                final PunchPopupBean bean = (PunchPopupBean) getData(position);
                                if (mTypeId != bean.id) {
                                    mTypeId = bean.id;
                                    notifyDataSetChanged();
                                }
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
        rv_daka_type.setAdapter(adapter);
        rv_daka_type.addItemDecoration(new GridSpacingItemDecoration(4, getResources().getDimensionPixelSize(R.dimen.margin_bottom_8dp), true));
        rv_daka_type.setLayoutManager(new GridLayoutManager(getContext(), 4));

    }

    public void addPunchTheme() {

        // The theme grid reuses the type cell layout, with three columns and the place grid's
        // spacing, and tracks its choice in mThemeId.
        com.telvivo.modulebase.common.adapter.BaseAdapter<Object> adapter = new com.telvivo.modulebase.common.adapter.BaseAdapter<Object>(getActivity()) {
            @Override
            public BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(
                        PunchTaskAddEditFragment.this.getActivity()).inflate(R.layout.item_punch_grid_daka_type, parent, false),
                        new BaseViewHolder.Callbacks2() {
                            @Override
                            public void bind(BaseViewHolder holder, Object data) {
                                final PunchPopupBean bean = (PunchPopupBean) data;
                                holder.setText(R.id.tv_name, bean.name);
                                if (mThemeId == bean.id) {
                                    ((TextView) holder.getView(R.id.tv_name)).setSelected(true);
                                } else {
                                    ((TextView) holder.getView(R.id.tv_name)).setSelected(false);
                                }
                            }

                            @Override
                            public void onItemClick(BaseViewHolder holder, View view, int position) {
                                final PunchPopupBean bean = (PunchPopupBean) getData(position);
                                if (mThemeId != bean.id) {
                                    mThemeId = bean.id;
                                    notifyDataSetChanged();
                                }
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
        rv_daka_theme.setAdapter(adapter);
        rv_daka_theme.addItemDecoration(new GridSpacingItemDecoration(3, getResources().getDimensionPixelSize(R.dimen.margin_bottom_16dp), true));
        rv_daka_theme.setLayoutManager(new GridLayoutManager(getContext(), 3));

    }

    /***********************************时间选择器***********************************/

    public void showDatePickerDialog(TextView tv) {
        // Parses the current text as year-month-day split on '-', so the text must hold three
        // numeric parts. The month is lowered by one because Calendar months start at 0.
        String[] timeSp = tv.getText().toString().split("-");

        final Calendar calendar = Calendar.getInstance(); // 获得一个日历的实例
        calendar.set(Integer.valueOf(timeSp[0]), Integer.valueOf(timeSp[1]) - 1, Integer.valueOf(timeSp[2])); // 初始化日历实例的日期

        new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The picker's month is 0-based, so one is added back. Values are written without
                // padding; for example, monthOfYear 2 and dayOfMonth 5 end the text with "-3-5".
                tv.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /***********************************图片操作***********************************/

    private void showImgAddDialog() {
        ImagePickDialog pickDialog = new ImagePickDialog();
        Bundle args = new Bundle();
        // Allows at most 3 pictures and passes the current items, so the dialog can count the ones
        // already chosen.
        args.putInt("imgLimit", 3);
        args.putParcelableArrayList("img", (ArrayList<? extends Parcelable>) mAdapter.getItems());
        pickDialog.setArguments(args);
        pickDialog.show(getChildFragmentManager(), null);
    }

    /***********************************业务逻辑相关***********************************/

    public void respUpdateTaskSuccess(PunchCreateTaskResultBean data) {
        showTost("成功编辑任务信息", Toast.LENGTH_SHORT);
        DispatchEventBusUtils.sendMsg_reloadPunchDetailJoin();
        getActivity().finish();
    }

    /**
     * 监听eventbus事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEventBusListener(EventPunchTaskAddEditFragment event) {
        if (event.getType().equals("close")) {
            getActivity().finish();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu appears only in edit mode, because loadData enables the options menu only when
        // a task is being edited.
        inflater.inflate(R.menu.menu_finish, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        // Edit-mode save uses the same collect and validate steps as the add button, but the bean
        // goes to the appointer's update request. The item counts as handled even when validation
        // fails.
        if (item.getItemId() == R.id.action_finish) {
            fetchDataBean();
            if (!isErrorData()) {
                appointer.user_updateTask(mPunchCreateTaskBean);
            }
            handled = true;
        }
        return handled;
    }

    /**
     * Puts three placeholder objects into the place grid, then appends three more to the same list
     * before setting it on the type grid, which therefore gets six.
     */
    public void addTestData() {
        com.telvivo.modulebase.common.adapter.BaseAdapter<Object> adapter = (com.telvivo.modulebase.common.adapter.BaseAdapter<Object>) rv_daka_address.getAdapter();
        List<Object> datas = new ArrayList<>();
        datas.add(new Object());
        datas.add(new Object());
        datas.add(new Object());
        adapter.setData(datas);

        com.telvivo.modulebase.common.adapter.BaseAdapter<Object> adapter2 = (com.telvivo.modulebase.common.adapter.BaseAdapter<Object>) rv_daka_type.getAdapter();
        datas.add(new Object());
        datas.add(new Object());
        datas.add(new Object());

        adapter2.setData(datas);
    }
}
