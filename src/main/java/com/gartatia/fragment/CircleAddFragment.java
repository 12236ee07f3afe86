/*
 * Collects a cover picture, a name, an introduction, a category and an approval choice for a new
 * circle, and submits them through the appointer. On load it asks the appointer for the category
 * list, which arrives through setTypeList. The category can be preset from the "typeId" argument,
 * and its name is shown once the list arrives. The cover comes from a one-picture picker as an
 * activity result, and the category comes from a list dialog built over the same list. The menu
 * action checks the form in a fixed order before sending it, and uploadSuccess posts
 * EventCircleAdd and closes the activity.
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
import com.gartatia.base.BaseDialog;
import com.gartatia.dialog.ImagePickDialog;
import com.gartatia.dialog.ListDialog;
import com.gartatia.eventbus.EventCircleAdd;
import com.gartatia.fragment.appointer.CircleAddAppointer;
import com.gartatia.model.AppFindBigCirleListBean;
import com.gartatia.utils.Glides;
import com.gartatia.utils.Views;
import com.nguyenhoanglam.imagepicker.model.Config;
import com.nguyenhoanglam.imagepicker.model.Image;
import com.telvivo.modulebase.common.base.BaseFragment;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建圈子: cover, name, introduction, category and whether joining needs approval; the new
 * circle is reviewed before it opens.
 */
public class CircleAddFragment extends BaseFragment {

    /**
     * Created along with the fragment and released in onDestroy.
     */
    private CircleAddAppointer appointer = new CircleAddAppointer(this);

    private ImageView img_intro;
    private EditText et_name;
    private EditText et_content;
    private TextView tv_type;
    private CheckBox cb_join_audit;

    /**
     * Local path of the picked cover. It stays null until a picture is picked, and while null,
     * submit stops at its first check.
     */
    private String mHeaderPath;
    /**
     * Category list in the order the dialog shows it, so a dialog index maps straight to an entry;
     * null until setTypeList is called.
     */
    private List<AppFindBigCirleListBean> mTypes;
    /**
     * The chosen category, -1 while none is.
     */
    private int mTypeId = -1;

    public static CircleAddFragment newInstance(String typeId) {
        CircleAddFragment fragment = new CircleAddFragment();
        Bundle args = new Bundle();
        args.putString("typeId", typeId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // A missing or empty "typeId" leaves mTypeId at -1; otherwise the string is read as an
        // int, so "5" gives 5.
        String typeId = getArguments() != null ? getArguments().getString("typeId") : null;
        if (!TextUtils.isEmpty(typeId)) {
            mTypeId = Integer.parseInt(typeId);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appointer.destory();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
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
    }

    @Override
    public void loadData() {
        // The only request made on load; its result is delivered to setTypeList.
        appointer.app_findBigCirleList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_intro:
                ImagePickDialog pickDialog = new ImagePickDialog();
                Bundle args = new Bundle();
                // Limits the picker to one picture, the only one onActivityResult uses.
                args.putInt("imgLimit", 1);
                pickDialog.setArguments(args);
                pickDialog.show(getChildFragmentManager(), null);
                break;
            case R.id.tv_type:
                showTypeDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Stores the list even when it is null, so showTypeDialog will ask for it again.
     */
    public void setTypeList(List<AppFindBigCirleListBean> types) {
        mTypes = types;
        if (types == null) {
            return;
        }
        // Shows the name of the entry whose id matches the preset one. With no match the label
        // stays as it was; if several entries share the id, the last one's name is shown.
        for (AppFindBigCirleListBean type : types) {
            if (type.id == mTypeId) {
                tv_type.setText(type.name);
            }
        }
    }

    private void showTypeDialog() {
        if (mTypes == null || mTypes.isEmpty()) {
            // The list may not have come yet: ask again.
            appointer.app_findBigCirleList();
            showTost("暂无圈子分类", Toast.LENGTH_SHORT);
            return;
        }
        // Dialog entries are the category names in list order, so the chosen index maps back to
        // the same position in mTypes.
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
                // Reads mTypes at click time, so the index must still match the list the dialog
                // was built from.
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
        // Only the picker's request code, with an OK result and data, counts.
        if (requestCode == Config.RC_PICK_IMAGES && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<Image> images = data.getParcelableArrayListExtra(Config.EXTRA_IMAGES);
            if (images != null && !images.isEmpty()) {
                // Only the first picture becomes the cover, and it is shown at once from its local
                // path.
                mHeaderPath = images.get(0).getPath();
                Glides.loadPicForLocalUrl(mHeaderPath, img_intro);
            }
        }
    }

    private void submit() {
        // The keyboard is hidden before the checks, whether or not they pass.
        hideSoftKeyboard();
        String name = et_name.getText().toString().trim();
        String content = et_content.getText().toString().trim();
        // Checks run in the order cover, name, introduction, category. The first that fails shows
        // its toast and nothing is sent.
        if (TextUtils.isEmpty(mHeaderPath)) {
            showTost("请选择圈子图片", Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(name)) {
            showTost("请输入圈子名称", Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(content)) {
            showTost("请输入圈子简介", Toast.LENGTH_SHORT);
            return;
        }
        if (mTypeId == -1) {
            showTost("请选择圈子分类", Toast.LENGTH_SHORT);
            return;
        }
        // join_audit 2: joining needs the owner's approval; 1: anyone may join.
        appointer.user_addCircle(name, content, mHeaderPath, mTypeId, cb_join_audit.isChecked() ? 2 : 1);
    }

    public void uploadSuccess() {
        // Posted before the activity is finished.
        EventBus.getDefault().post(new EventCircleAdd());
        showTost("提交成功，圈子审核通过后即可使用", Toast.LENGTH_LONG);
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
}
