/*
 * Builds a post from a works type, a title, a body and a list of picked images, then sends them to
 * presenter.post. The type comes from ReporterPostTypeSelectDialog and is stored as a tag on the
 * type label. Images are added through ImagePickDialog, arrive in onActivityResult and are
 * appended to the adapter, and a del tap removes one. The post menu action runs post(), which
 * checks each field and builds mArgs only when all of them pass. The presenter then calls either
 * onPostingSuccess or onPostingFailed.
 */
package com.gartatia.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.gartatia.activity.CommonPublishSuccessActivity;
import com.gartatia.adapter.ImgPostAdapter;
import com.gartatia.base.AppExp;
import com.gartatia.base.AppFragment;
import com.gartatia.base.BaseDialog;
import com.gartatia.dialog.ImagePickDialog;
import com.gartatia.dialog.ReporterPostTypeSelectDialog;
import com.gartatia.fragment.contract.ReporterPostContract;
import com.gartatia.utils.Constants;
import com.gartatia.utils.Msgs;
import com.gartatia.utils.Uis;
import com.gartatia.utils.Views;
import com.github.evderel.alphaslidebar.Logger;
import com.github.evderel.baserecyclerview.util.Predications;
import com.github.evderel.baserecyclerview.widget.BaseAdapter;
import com.github.evderel.expandablerecyclerview.widget.PatchedRecyclerView;
import com.nguyenhoanglam.imagepicker.model.Image;

import java.util.ArrayList;

public class ReporterPostFragment
        extends AppFragment<ReporterPostContract.IPresenter>
        implements ReporterPostContract.IView,
        BaseAdapter.OnItemClickListener {

    private static final String TAG = ReporterPostFragment.class.getSimpleName();

    /**
     * Filled only by post(), right before presenter.post, so it holds the values of the last valid
     * submission.
     */
    private Bundle mArgs;
    private PatchedRecyclerView mImgList;

    /**
     * Shows the chosen type's label and holds the WorksType as a tag under R.id.type. A null tag
     * means no type has been chosen.
     */
    private TextView mType;
    private EditText mTitle;
    private EditText mContent;
    private TextView mTxtCount;

    private ImgPostAdapter mAdapter;

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mArgs = ensureArgs();
    }

    @Override
    public View onGenerateView(LayoutInflater inflater,
                               ViewGroup container,
                               Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_post_reporter,
                container,
                false);
    }

    @Override
    public void onInitView(View root) {
        mImgList = Views.find(root, R.id.fileList);

        mAdapter = new ImgPostAdapter(getContext());
        mImgList.setAdapter(mAdapter);
        // ItemDecor is an inner class of the adapter, so it is created through this adapter
        // instance.
        mImgList.addItemDecoration(mAdapter.new ItemDecor());
        mAdapter.clickTargets(R.id.del)
                .listenClickEvent(this);

        mType = Views.find(root, R.id.typeChoice);
        mTitle = Views.find(root, R.id.title);
        mContent = Views.find(root, R.id.content);
        mTxtCount = Views.find(root, R.id.count);
        // Both the add button and the type label route their clicks to this fragment's onClick.
        Views.find(root, R.id.add).setOnClickListener(this);
        mType.setOnClickListener(this);

        mTitle.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int
                    start,
                                                    int count, int after) {
            }

            @Override public void onTextChanged(CharSequence s, int start, int
                    before,
                                                int count) {
                // Shows the title length against 50; for example, 12 characters shows "12/50".
                // Nothing here caps the length, and the counter only updates after the first edit.
                mTxtCount.setText(s.length() + "/50");
            }

            @Override public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Calls the base handler first so that its click handling still runs for every view.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.add:
                showImgAddDialog();
                break;
            case R.id.typeChoice:
                showPostTypeSelectDialog();
                break;
        }
    }

    private void showImgAddDialog() {
        final ImagePickDialog pickDialog = new ImagePickDialog();

        final Bundle args = new Bundle();
        // Passes the already chosen images to the picker under "img". The raw cast requires
        // getItems to return an ArrayList.
        args.putParcelableArrayList(
                "img",
                (ArrayList) mAdapter.getItems());
        pickDialog.setArguments(args);

        pickDialog.show(getChildFragmentManager(), null);
    }

    private void showPostTypeSelectDialog() {
        final ReporterPostTypeSelectDialog post = new ReporterPostTypeSelectDialog();
        post.setOnClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface interace,
                                View v,
                                int mPosition) {
                final int integer = v.getId();
                // The clicked view must be a TextView, because its text becomes the type label.
                final TextView type = (TextView) v;

                mType.setText(type.getText());

                // Any id other than the three types leaves t null. Storing null in the tag makes
                // post() report that no type was chosen.
                Constants.WorksType t = null;
                switch (integer) {
                    case R.id.report:
                        t = Constants.WorksType.REPORT;
                        break;
                    case R.id.painting:
                        t = Constants.WorksType.PAINTING;
                        break;
                    case R.id.photo:
                        t = Constants.WorksType.PHOTO;
                        break;
                }

                mType.setTag(R.id.type, t);
            }
        });
        post.show(getChildFragmentManager(), null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results that carry data are handled. Request codes 100 and 99 both
        // append the picked images, and 100 also logs each path.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 100 && data !=
                    null) {
                final ArrayList<Image> images = data.getParcelableArrayListExtra(
                        "ImagePickerImages");

                for (Image img : images) {
                    Logger.e(TAG, "path=" + img.getPath());
                }

                // insertAll appends, so images from repeated picks accumulate rather than replace
                // one another.
                mAdapter.insertAll(images);
            } else if (requestCode == 99 &&
                    data != null) {
                final ArrayList<Image> images = data.getParcelableArrayListExtra(
                        "ImagePickerImages");
                mAdapter.insertAll(images);
            }
        }
    }

    private void post() {
        // Checks title, content, type and images in that order. Only the first failure shows a
        // toast, and nothing is sent to the presenter.
        final Constants.WorksType type =
                (Constants.WorksType) mType.getTag(R.id.type);
        final String title = mTitle.getText().toString();
        final String content = mContent.getText().toString();
        final ArrayList<Image> imgs = (ArrayList<Image>) mAdapter.getItems();
        if (TextUtils.isEmpty(title)) {
            Msgs.shortToast(getContext(), "标题不能为空");
        }else if (TextUtils.isEmpty(content)) {
            Msgs.shortToast(getContext(), "内容不能为空");
        }else if (type == null) {
            Msgs.shortToast(getContext(), "未选择发布类型");
        } else if (Predications.isNullOrEmpty(imgs)) {
            Msgs.shortToast(getContext(), "未选择图片");
        } else {
            // Key names "type", "title", "content" and "img" are what the presenter receives.
            // "type" is stored as a Serializable enum.
            mArgs.putSerializable("type", type);
            mArgs.putString("title", title);
            mArgs.putString("content", content);
            mArgs.putParcelableArrayList("img", imgs);
            presenter.post(mArgs);
        }
    }

    @Override
    public void onPostingSuccess() {
        // Opens the publish-success screen with argument 2. Finishing the host activity removes
        // the filled form from the back stack.
        CommonPublishSuccessActivity.beginActivity(getContext(), 2);
        getActivity().finish();
    }

    @Override
    public void onPostingFailed(AppExp e) {
        Msgs.shortToast(getContext(), e.msg());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.post, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;
        if (item.getItemId() == R.id.action_post) {
            post();

            // Hides the keyboard after post() whether or not validation passed.
            Uis.hideSoftInput(mContent);
            consumed = true;
        }else {
            consumed = super.onOptionsItemSelected(item);
        }

        return consumed;
    }

    @Override
    public void onItemClick(RecyclerView parent, View view) {
        final int pos = parent.getChildAdapterPosition(
                parent.findContainingItemView(view));

        // Only del clicks are handled; each one removes the image at the tapped row's position.
        if (view.getId() == R.id.del) {
            mAdapter.remove(pos);
        }
    }

}
