/*
 * Composes a post for a group from typed text, picked images, a required group and an optional
 * activity. The group and activity first come from the fragment arguments. Activity results can
 * replace them, and `bind()` copies them into the labels. Images reach the adapter from
 * `ImagePickDialog` through activity results. The post menu item checks the inputs, writes them
 * into the fragment's own argument bundle and hands that bundle to the presenter. `onPostResult`
 * then broadcasts refresh events, opens the new post and finishes the host activity.
 */
package com.gartatia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.gartatia.R;
import com.gartatia.activity.MineShareInfoActivity;
import com.gartatia.activity.MyGroupsSelectActivity;
import com.gartatia.adapter.ImgPostAdapter;
import com.gartatia.base.AppEcho;
import com.gartatia.base.AppFragment;
import com.gartatia.dialog.ImagePickDialog;
import com.gartatia.eventbus.EventCirclePostList;
import com.gartatia.eventbus.EventMineMovementFragment;
import com.gartatia.fragment.contract.GroupPostContract;
import com.gartatia.model.AppUserReleasePostBean;
import com.gartatia.model.PostArg;
import com.gartatia.model.UserModule;
import com.gartatia.utils.Intents;
import com.gartatia.utils.Msgs;
import com.gartatia.utils.Uis;
import com.gartatia.utils.Views;
import com.github.evderel.alphaslidebar.Logger;
import com.github.evderel.baserecyclerview.util.Predications;
import com.github.evderel.baserecyclerview.widget.BaseAdapter;
import com.github.evderel.expandablerecyclerview.widget.PatchedRecyclerView;
import com.nguyenhoanglam.imagepicker.model.Image;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GroupPostFragment
    extends AppFragment<GroupPostContract.IPresenter>
    implements GroupPostContract.IView
        , BaseAdapter.OnItemClickListener {

    /**
     * Tag used only when logging the paths of picked images.
     */
    private static final String TAG = GroupPostFragment.class.getSimpleName();

    /**
     * Character counter label, rewritten on every edit as e.g. "12/140".
     */
    private TextView extra_num_title;
    private PatchedRecyclerView mImgList;
    /**
     * Holds the picked images; its item list is both shown to the pick dialog and sent with the
     * post.
     */
    private ImgPostAdapter mAdapter;
    /**
     * Same bundle the fragment was started with; `post()` adds the request keys to it, so the
     * presenter receives the start arguments plus those keys.
     */
    private Bundle mArgs;
    /**
     * Either may be null; `post()` refuses a null group but accepts a null activity.
     */
    private PostArg mGroupArg, mActiArg;
    private TextView mActiName, mGroupName;
    private EditText mContent;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for `onCreateOptionsMenu` to run and show the post action.
        setHasOptionsMenu(true);
        mArgs = ensureArgs();
        // Read here, before the view exists, so that `bind()` in `onInitView` already sees them.
        mGroupArg = (PostArg) Intents.getSerialData(mArgs, "groupEntity");
        mActiArg = (PostArg) Intents.getSerialData(mArgs, "actiEntity");
    }

    @Override
    public View onGenerateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_post_group, container, false);
    }

    @Override
    public void onInitView(View root) {
        mImgList = Views.find(root, R.id.fileList);
        extra_num_title = Views.find(root, R.id.extra_num_title);
        mAdapter = new ImgPostAdapter(getContext());
        mImgList.setAdapter(mAdapter);
        // `ItemDecor` is an inner class of the adapter, so it is created through the adapter
        // instance.
        mImgList.addItemDecoration(mAdapter.new ItemDecor());
        // Clicks on each row's del child are routed to `onItemClick`, which removes that image.
        mAdapter
            .clickTargets(R.id.del)
            .listenClickEvent(this);

        mActiName = Views.find(root, R.id.actiName);
        mGroupName = Views.find(root, R.id.groupName);
        mContent = Views.find(root, R.id.content);
        mContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts every character, including spaces; 140 is only displayed as the limit and
                // is not enforced here.
                int length = s.length();
                extra_num_title.setText(length + "/140");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // All three views are routed to this fragment's `onClick`.
        Views.find(root, R.id.add).setOnClickListener(this);
        Views.find(root, R.id.actiChoice).setOnClickListener(this);
        Views.find(root, R.id.groupChoice).setOnClickListener(this);
        
        // Runs after the label views are found, because `bind()` writes into them.
        bind();
    }

    /**
     * With no activity arg, the whole activity chooser row is hidden; with no group arg, the group
     * label keeps its layout text.
     */
    private void bind() {
        if (mActiArg != null) {
            mActiName.setText(mActiArg.name);
        } else {
            Views.find(getView(), R.id.actiChoice).setVisibility(View.GONE);
        }

        if (mGroupArg != null) {
            mGroupName.setText(mGroupArg.name);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the id switch runs.
        super.onClick(v);
        switch(v.getId()) {
            case R.id.add:
                showImgAddDialog();
                break;
            case R.id.actiChoice:
                selectActi();
                break;
            case R.id.groupChoice:
                selectGroup();
                break;
            default: break;
        }
    }

    private void selectGroup() {
        // Request code 2 is matched in `onActivityResult` to read the chosen group.
        startActivityForResult(new Intent(getContext(), MyGroupsSelectActivity.class), 2);
    }

    private void selectActi() {
    }

    /**
     * Passes the images already picked to the dialog; the cast expects `getItems()` to return an
     * `ArrayList`.
     */
    private void showImgAddDialog() {
        ImagePickDialog pickDialog = new ImagePickDialog();
        Bundle args = new Bundle();
        args.putParcelableArrayList("img", (ArrayList<? extends Parcelable>) mAdapter.getItems());
        pickDialog.setArguments(args);
        pickDialog.show(getChildFragmentManager(), null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than OK, such as a cancel, changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            // Codes 100 and 99 both carry images under the same extra; only 100 logs their paths.
            if (requestCode == 100 && data != null) {
                ArrayList<Image> images = data.getParcelableArrayListExtra("ImagePickerImages");
                for (Image img : images) {
                    Logger.e(TAG, "path=" + img.getPath());
                }
                // `insertAll` appends, so earlier picks stay in the list.
                mAdapter.insertAll(images);
            } else if (requestCode == 99 && data != null) {
                ArrayList<Image> images = data.getParcelableArrayListExtra("ImagePickerImages");
                mAdapter.insertAll(images);
            } else if (requestCode == 2 && data != null) {
                // 选择组
                mGroupArg = (PostArg) Intents.getSerialData(data, "entity");
                // Rebinding puts the newly chosen group's name on the label.
                bind();
            } else if (requestCode == 1 && data != null) {
                // Only the field is updated here; the activity label changes the next time
                // `bind()` runs.
                mActiArg = (PostArg) Intents.getSerialData(data, "entity");
            }
        }
    }

    /**
     * Checks run in a fixed order: content, then group, then images. The first failure shows a
     * toast and returns without any request.
     */
    private void post() {
        Uis.hideSoftInput(mContent);
        PostArg actiArg = mActiArg;
        PostArg groupArg = mGroupArg;

        // Not trimmed, so text made only of spaces passes the emptiness check.
        String content = mContent.getText().toString();
        ArrayList<Image> imgs = (ArrayList<Image>) mAdapter.getItems();

        if (TextUtils.isEmpty(content)) {
            Msgs.shortToast(getContext(), "内容不能为空");
            return;
        }

        if (groupArg == null) {
            Msgs.shortToast(getContext(), "未选择圈子");
            return;
        }

        if (Predications.isNullOrEmpty(imgs)) {
            Msgs.shortToast(getContext(), "未选择图片");
            return;
        }

        // arguments
        mArgs.putSerializable("actiId", actiArg != null ? actiArg.id : "");
        // The activity id above falls back to an empty string. The group id is certain to be
        // present here, since the null case returned earlier.
        mArgs.putSerializable("groupId", groupArg.id);
        mArgs.putString("content", content);
        mArgs.putParcelableArrayList("img", imgs);

        // The outcome comes back through `onPostResult`.
        presenter.post(mArgs);
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.post, menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only `action_post` is consumed; other items go to the base class.
        if (item.getItemId() == R.id.action_post) {
            post();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(RecyclerView parent, View view) {
        // The clicked view is the del child, so its containing row gives the adapter position.
        int pos = parent.getChildAdapterPosition(parent.findContainingItemView(view));
        switch(view.getId()) {
            case R.id.del:
                mAdapter.remove(pos);
                break;
            default:break;
        }
    }

    @Override
    public void onPostResult(AppEcho echo) {
        // A failed echo changes nothing here; the screen stays open.
        if (echo.isOk()) {
            // Other screens listening for these two events can refresh their lists with the new
            // post.
            EventBus.getDefault().post(new EventMineMovementFragment());
            EventBus.getDefault().post(new EventCirclePostList());
            AppUserReleasePostBean bean = (AppUserReleasePostBean) echo.data();
            Msgs.shortToast(getContext(), "发帖成功");
            // Opens the new post by its id, converted to a string, then finishes the host so the
            // compose screen is dropped.
            MineShareInfoActivity.beginActivity(getContext(), 7, bean.id + "");
            getActivity().finish();
        }
    }

    @Override
    public void showMyGroups(List<UserModule.Group> groups) {

    }
}
