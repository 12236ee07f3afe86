/*
 * Edits an existing circle with the same form used to create one, filled from the CircleEditArg in
 * the arguments, and also opens the member, announcement and score lists for that circle. Cover
 * and category keep their values unless the user picks new ones. Those choices are held in
 * mHeaderPath and mTypeId and passed to the appointer, with the current cover, on submit. On load
 * it asks the appointer for the category list, which is delivered to setTypeList for the category
 * dialog. Saving posts EventCircleDetail and closes the activity, and an EventCircleEditFragment
 * of type "close" closes it too. The bus registration lasts from onCreate to onDestroy.
 */
package com.gartatia.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gartatia.R;
import com.gartatia.activity.CircleAnnounceListActivity;
import com.gartatia.activity.CircleProjectScoreListActivity;
import com.gartatia.activity.CircleUserListActivity;
import com.gartatia.base.BaseDialog;
import com.gartatia.dialog.ImagePickDialog;
import com.gartatia.dialog.ListDialog;
import com.gartatia.eventbus.EventCircleDetail;
import com.gartatia.eventbus.EventCircleEditFragment;
import com.gartatia.fragment.appointer.CircleEditAppointer;
import com.gartatia.model.AppFindBigCirleListBean;
import com.gartatia.model.CircleEditArg;
import com.gartatia.utils.Glides;
import com.gartatia.utils.Views;
import com.nguyenhoanglam.imagepicker.model.Config;
import com.nguyenhoanglam.imagepicker.model.Image;
import com.telvivo.modulebase.common.base.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子管理: the circle's form, filled from the circle (a rejected circle is sent again from here),
 * and the owner's links to its members, announcements and reports to score.
 */
public class CircleEditFragment extends BaseFragment {

    private CircleEditAppointer appointer = new CircleEditAppointer(this);
    /**
     * Never null after onCreate, because a missing argument is replaced by an empty CircleEditArg.
     */
    private CircleEditArg mArg;

    private ImageView img_intro;
    private EditText et_name;
    private EditText et_content;
    private TextView tv_type;
    private CheckBox cb_join_audit;

    /**
     * A newly picked cover; null keeps the circle's own.
     */
    private String mHeaderPath;
    /**
     * Category list in dialog order. It is null until setTypeList runs, and until then the dialog
     * asks for it again.
     */
    private List<AppFindBigCirleListBean> mTypes;
    /**
     * The newly chosen category, -1 keeps the circle's own.
     */
    private int mTypeId = -1;

    public static CircleEditFragment newInstance(CircleEditArg arg) {
        CircleEditFragment fragment = new CircleEditFragment();
        Bundle args = new Bundle();
        args.putSerializable("CircleEditArg", arg);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Read by the key newInstance stored it under and cast back from Serializable.
        mArg = getArguments() != null ? (CircleEditArg) getArguments().getSerializable("CircleEditArg") : null;
        if (mArg == null) {
            mArg = new CircleEditArg();
        }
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
        // Reuses the create form's layout; the management block in it is made visible in initView.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_circle_add, container, false);
        return super.onCreateView(inflater, rootView, savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        img_intro = Views.find(rootView, R.id.img_intro);
        et_name = Views.find(rootView, R.id.et_name);
        et_content = Views.find(rootView, R.id.et_content);
        tv_type = Views.find(rootView, R.id.tv_type);
        cb_join_audit = Views.find(rootView, R.id.cb_join_audit);
        img_intro.setOnClickListener(this);
        tv_type.setOnClickListener(this);

        // Fields start from the circle's current values. Nothing is marked as changed, so
        // mHeaderPath stays null and mTypeId stays -1.
        Glides.loadFormUrl(mArg.intro_img, img_intro);
        et_name.setText(mArg.name);
        et_content.setText(mArg.intro_content);
        tv_type.setText(mArg.typeName);
        // join_audit 2 checks the box; any other value leaves it clear.
        cb_join_audit.setChecked(mArg.join_audit == 2);

        // Only this page shows the management links, and each one passes the circle's id from
        // mArg.
        Views.find(rootView, R.id.ll_manage).setVisibility(View.VISIBLE);
        Views.find(rootView, R.id.tv_manage_members).setOnClickListener(this);
        Views.find(rootView, R.id.tv_manage_announce).setOnClickListener(this);
        Views.find(rootView, R.id.tv_manage_score).setOnClickListener(this);
    }

    @Override
    public void loadData() {
        appointer.app_findBigCirleList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_intro:
                ImagePickDialog pickDialog = new ImagePickDialog();
                Bundle args = new Bundle();
                args.putInt("imgLimit", 1);
                pickDialog.setArguments(args);
                pickDialog.show(getChildFragmentManager(), null);
                break;
            case R.id.tv_type:
                showTypeDialog();
                break;
            case R.id.tv_manage_members:
                CircleUserListActivity.beginActivity(getContext(), mArg.id);
                break;
            case R.id.tv_manage_announce:
                // true lets the announcement list show its add action.
                CircleAnnounceListActivity.beginActivity(getContext(), mArg.id, true);
                break;
            case R.id.tv_manage_score:
                CircleProjectScoreListActivity.beginActivity(getContext(), mArg.id);
                break;
            default:
                break;
        }
    }

    public void setTypeList(List<AppFindBigCirleListBean> types) {
        // The list is only stored here, because the label already shows the circle's category name
        // from mArg and no match needs to be looked up.
        mTypes = types;
    }

    private void showTypeDialog() {
        // With no list yet, it asks again and tells the user there are no categories.
        if (mTypes == null || mTypes.isEmpty()) {
            appointer.app_findBigCirleList();
            showTost("暂无圈子分类", Toast.LENGTH_SHORT);
            return;
        }
        CharSequence[] items = new CharSequence[mTypes.size()];
        for (int i = 0; i < mTypes.size(); i++) {
            items[i] = mTypes.get(i).name;
        }
        ListDialog d = new ListDialog();
        Bundle args = new Bundle();
        args.putCharSequenceArray("entities", items);
        d.setArguments(args);
        d.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, View v, int which) {
                // The dialog index maps to the same position in mTypes; picking sets mTypeId,
                // which submit then sends.
                AppFindBigCirleListBean type = mTypes.get(which);
                mTypeId = type.id;
                tv_type.setText(type.name);
            }
        });
        d.show(getChildFragmentManager(), null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's request code, with an OK result and data, counts, and only the first
        // picture is used.
        if (requestCode == Config.RC_PICK_IMAGES && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<Image> images = data.getParcelableArrayListExtra(Config.EXTRA_IMAGES);
            if (images != null && !images.isEmpty()) {
                mHeaderPath = images.get(0).getPath();
                Glides.loadPicForLocalUrl(mHeaderPath, img_intro);
            }
        }
    }

    private void submit() {
        hideSoftKeyboard();
        String name = et_name.getText().toString().trim();
        String content = et_content.getText().toString().trim();
        // Only name and introduction are required here, since cover and category already have
        // values from the circle.
        if (TextUtils.isEmpty(name)) {
            showTost("请输入圈子名称", Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(content)) {
            showTost("请输入圈子简介", Toast.LENGTH_SHORT);
            return;
        }
        // Sends the new cover path (null when none was picked) beside the current cover URL, and
        // mTypeId (-1 when unchanged). join_audit is 2 when approval is checked, else 1.
        appointer.user_editCircle(mArg.id, name, content, mHeaderPath, mArg.intro_img, mTypeId,
                cb_join_audit.isChecked() ? 2 : 1);
    }

    public void uploadSuccess() {
        // Posted before the activity is finished.
        EventBus.getDefault().post(new EventCircleDetail());
        showTost("保存成功", Toast.LENGTH_SHORT);
        getActivity().finish();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_circle_apply, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.circle_apply) {
            submit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The circle was handed to another member: this page is no longer mine.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventCircleEditFragment event) {
        // Other types are ignored, and nothing happens once the fragment has no activity.
        if ("close".equals(event.getType()) && getActivity() != null) {
            getActivity().finish();
        }
    }
}
