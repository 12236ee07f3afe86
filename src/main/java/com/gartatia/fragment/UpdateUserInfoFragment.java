/*
 * Edits the signed-in user's profile. The form is filled from AppManager's stored UserInfo,
 * school, grade and class are picked through a chooser activity and list dialogs, and Save sends
 * the collected values to the presenter. Selected ids and option lists live as view tags under
 * R.id.id and R.id.entities, so each step reads what an earlier step stored on the views; picking
 * a school blanks the grade and class, and picking a grade blanks the class. One Bundle, mArgs, is
 * reused for every presenter request and dialog. Presenter callbacks such as showSchoolList,
 * showGradeList and showCircleList finish each round trip, and picked avatar images come back
 * through onActivityResult and are uploaded at once.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.gartatia.R;
import com.gartatia.activity.CircleDetailActivity;
import com.gartatia.activity.SchoolChoiceListActivity;
import com.gartatia.base.AppEcho;
import com.gartatia.base.AppManager;
import com.gartatia.base.BaseDialog;
import com.gartatia.dialog.ImagePickDialog;
import com.gartatia.dialog.ListDialog;
import com.gartatia.fragment.contract.UserContract;
import com.gartatia.model.UserInfo;
import com.gartatia.model.UserModule;
import com.gartatia.utils.Datas;
import com.gartatia.utils.Glides;
import com.gartatia.utils.Logger;
import com.gartatia.utils.Msgs;
import com.gartatia.utils.Views;
import com.github.evderel.baserecyclerview.util.Predications;
import com.nguyenhoanglam.imagepicker.model.Image;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UpdateUserInfoFragment extends UserFragment {

    private static final String TAG = UpdateUserInfoFragment.class.getSimpleName();

    private View mGroupPart;
    private EditText mName, mRealName;
    private TextView mSchool, mGrade, mClazz, mTel;
    private EditText mHobby;
    private ImageView mAvatar;
    /**
     * Comes from ensureArgs() and is shared by every presenter call and ListDialog, so keys such
     * as "id" and "entities" written for one request remain present in later ones.
     */
    private Bundle mArgs;
    private Image mAvatarFile;
    /**
     * Last school list delivered by the presenter, held while the chooser activity is open so
     * onActivityResult can cache it on the school view.
     */
    private List<UserModule.School> mSchools;
    /**
     * Matched in onActivityResult to tell a returning SchoolChoiceListActivity apart from the
     * image picker results.
     */
    private int requestCode_School = 1000;
    private TextView tv_circle;
    private RadioButton rb_man;
    private RadioButton rb_woman;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not invoked and the save action never appears.
        setHasOptionsMenu(true);

        mArgs = ensureArgs();
    }

    @Override
    public View onGenerateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_update_user_info, container, false);
    }

    @Override
    public void onInitView(View root) {
        mName = Views.find(root, R.id.name);
        mRealName = Views.find(root, R.id.real_name);
        mSchool = Views.find(root, R.id.school);
        mGrade = Views.find(root, R.id.grade);
        mClazz = Views.find(root, R.id.clazz);
        mHobby = Views.find(root, R.id.hobby);
        mTel = Views.find(root, R.id.tel);
        mAvatar = Views.find(root, R.id.avatar);
        tv_circle = Views.find(root, R.id.tv_circle);
        rb_man = Views.find(root, R.id.rb_man);
        rb_woman = Views.find(root, R.id.rb_woman);
        mSchool.setOnClickListener(this);
        mGrade.setOnClickListener(this);
        mClazz.setOnClickListener(this);
        Views.find(root, R.id.avatarPart).setOnClickListener(this);
        mGroupPart = Views.find(root, R.id.jumpToGroup);
        mGroupPart.setOnClickListener(this);

        // Must run after every Views.find above, because binding writes into all of these views.
        bindUserData();
    }

    private void bindUserData() {
        UserInfo ui = AppManager.get().getUserInfo();
        mName.setText(ui.username);
        mRealName.setText(ui.realname);
        mSchool.setText(ui.schoolName);
        // This id tag is what getGradeList and updateInfo read; if schoolId is null, grade picking
        // shows the choose-a-school-first toast.
        mSchool.setTag(R.id.id, ui.schoolId);
        // Grade and class tags are set only when a name exists, so updateInfo can read null ids
        // for them.
        if (!TextUtils.isEmpty(ui.gradeName)) {
            mGrade.setText(ui.gradeName);
            mGrade.setTag(R.id.id, ui.gradeId);
        }
        if (!TextUtils.isEmpty(ui.className)) {
            mClazz.setText(ui.className);
            mClazz.setTag(R.id.id, ui.classId);
        }
        //当性别不为空时
        if (!TextUtils.isEmpty(ui.gender)) {
            // "1" checks the man button, which matches what updateInfo sends for it; any other
            // non-empty value checks the woman button.
            if (ui.gender.equals("1")) {
                rb_man.setChecked(true);
            } else {
                rb_woman.setChecked(true);
            }
        }
        mHobby.setText(ui.hobby);
        mTel.setText(ui.telphone);

        Glides.loadAvatarFormUrl(ui.user_pic, mAvatar);

        // With a class id, the class's circle is requested and showCircleList later decides
        // whether the group row is shown; without one the row is hidden straight away.
        if (!TextUtils.isEmpty(ui.classId)) {
            tv_circle.setVisibility(View.VISIBLE);
            mArgs.putString("id", "" + ui.classId);
            presenter.getCircleByClassId(mArgs);
        } else {
            mGroupPart.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.school:
                getSchoolList();
                break;
            case R.id.grade:
                getGradeList();
                break;
            case R.id.avatarPart:
                showImgPickerDialog();
                break;
            case R.id.clazz:
                showClazzListDialog();
                break;
            case R.id.jumpToGroup:
                jumpToGroup();
                break;
            default:
                break;
        }
    }

    private void jumpToGroup() {
        // Tag is set by showCircleList; until circles arrive it is null and the click does
        // nothing.
        UserModule.Circle item = (UserModule.Circle) mGroupPart.getTag(R.id.entity);
        if (item != null) {
            CircleDetailActivity.beginActivity(getContext(), item.id);
        }

    }

    private void showImgPickerDialog() {
        // Only one image is requested; onActivityResult's request code 99 and 100 branches upload
        // the first image returned.
        ImagePickDialog pickDialog = new ImagePickDialog();
        Bundle args = new Bundle();
        args.putInt("imgLimit", 1);
        pickDialog.setArguments(args);
        pickDialog.show(getChildFragmentManager(), null);
    }

    private void getSchoolList() {
        // The list is cached on the view once a school has been chosen. Until then the presenter
        // is asked and answers through showSchoolList.
        List<UserModule.School> schools = (List<UserModule.School>) mSchool.getTag(R.id.entities);
        if (schools != null) {
            showSchoolList(schools);
        } else {
            presenter.getSchoolList(mArgs);
        }
    }

    private void getGradeList() {
        String schoolId = (String) mSchool.getTag(R.id.id);
        // Only a null tag blocks the request; the id was set by bindUserData or by a school
        // choice.
        if (schoolId == null) {
            Msgs.shortToast(getContext(), "请先选择学校");
        } else {
            // Overwrites the shared "id" key, which also carries class ids for circle lookups.
            mArgs.putString("id", schoolId);
            presenter.getGradeList(mArgs);
        }
    }

    private void showSchoolListDialog(List<UserModule.School> schools) {
        if (Predications.isNullOrEmpty(schools)) {
            Msgs.shortToast(getContext(), "当前无学校可选");
        } else {
            // Names are copied in list order so the dialog's which index maps straight back into
            // schools.
            CharSequence[] items = new CharSequence[schools.size()];
            for (int i = 0; i < schools.size(); i++) {
                items[i] = schools.get(i).name;
            }
            ListDialog d = new ListDialog();
            mArgs.putCharSequenceArray("entities", items);
            d.setArguments(mArgs);
            d.setOnClickListener(new BaseDialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, View v, int which) {
                    UserModule.School s = schools.get(which);
                    mSchool.setText(s.name);
                    mSchool.setTag(R.id.id, s.id);
                    // Caching the list lets the next school click skip the presenter round trip.
                    mSchool.setTag(R.id.entities, schools);
                    // The grade and class from the old school no longer apply, so their text and
                    // the class id are blanked.
                    mGrade.setText("");
                    mClazz.setText("");
                    mClazz.setTag(R.id.id, "");
                }
            });
            d.show(getChildFragmentManager(), null);
        }
    }

    private void showGradeListDialog(List<UserModule.Grade> grades) {
        if (Predications.isNullOrEmpty(grades)) {
            Msgs.shortToast(getContext(), "当前无年级可选");
        } else {
            CharSequence[] items = new CharSequence[grades.size()];
            for (int i = 0; i < grades.size(); i++) {
                items[i] = grades.get(i).name;
            }
            ListDialog d = new ListDialog();
            mArgs.putCharSequenceArray("entities", items);
            d.setArguments(mArgs);
            d.setOnClickListener(new BaseDialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, View v, int which) {
                    UserModule.Grade g = grades.get(which);
                    mGrade.setText(g.name);
                    mGrade.setTag(R.id.id, g.id);
                    // The chosen grade's classes are stored here so showClazzListDialog can offer
                    // them without another request.
                    mGrade.setTag(R.id.entities, g.classList);
                    // A class from the previous grade is invalid, so the class text and id are
                    // cleared.
                    mClazz.setText("");
                    mClazz.setTag(R.id.id, "");
                }
            });
            d.show(getChildFragmentManager(), null);
        }
    }

    private void showClazzListDialog() {
        // bindUserData never sets this tag, so picking a class shows the no-class toast until a
        // grade has been chosen on this screen.
        List<UserModule.ClassList> clazzs = (List<UserModule.ClassList>) mGrade.getTag(R.id.entities);
        if (Predications.isNullOrEmpty(clazzs)) {
            Msgs.shortToast(getContext(), "当前无班级可选");
        } else {
            CharSequence[] items = new CharSequence[clazzs.size()];
            for (int i = 0; i < clazzs.size(); i++) {
                items[i] = clazzs.get(i).name;
            }
            ListDialog d = new ListDialog();
            mArgs.putCharSequenceArray("entities", items);
            d.setArguments(mArgs);
            d.setOnClickListener(new BaseDialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, View v, int which) {
                    UserModule.ClassList c = clazzs.get(which);
                    mClazz.setText(c.name);
                    mClazz.setTag(R.id.id, c.id);
                    // Picking a class refreshes the circle row for that class through
                    // showCircleList.
                    mArgs.putString("id", c.id);
                    ((UserContract.UserPresenter) presenter).getCircleByClassId(mArgs);
                }
            });
            d.show(getChildFragmentManager(), null);
        }

    }

    @Override
    public void showCircleList(List<UserModule.Circle> circles) {
        // Only the first circle is used; it becomes the tag that jumpToGroup reads and the target
        // of tv_circle's click.
        if (circles != null && circles.size() != 0) {
            mGroupPart.setVisibility(View.VISIBLE);
            mGroupPart.setTag(R.id.entity, circles.get(0));
            tv_circle.setText(circles.get(0).name);

            tv_circle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CircleDetailActivity.beginActivity(getContext(), circles.get(0).id);
                }
            });
        } else {
            mGroupPart.setVisibility(View.GONE);
        }
    }

    @Override
    public void showSchoolList(List<UserModule.School> schools) {
        // A null response is ignored. Otherwise the list is kept and the chooser opens, and its
        // pick returns under requestCode_School.
        if (schools != null) {
            mSchools = schools;
            SchoolChoiceListActivity.beginActivity(this, requestCode_School);
        }
    }

    @Override
    public void showGradeList(List<UserModule.Grade> grades) {
        if (grades != null) {
            Logger.e(TAG, "showGradeList==>" + grades.size());
            showGradeListDialog(grades);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.save, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // Only the save item is handled here; everything else goes to the superclass.
        if (item.getItemId() == R.id.action_save) {
            updateInfo();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    private void updateInfo() {
        String name = mName.getText().toString();
        String real_name = mRealName.getText().toString();
        String hobby = mHobby.getText().toString();
        String tel = mTel.getText().toString();
        // Ids come from the view tags, not the displayed text; grade and class may be null or ""
        // after resets.
        String school = (String) mSchool.getTag(R.id.id);
        String grade = (String) mGrade.getTag(R.id.id);
        String clazz = (String) mClazz.getTag(R.id.id);
        // Gender stays null if neither radio button is checked.
        String gender = null;
        // Only real name and school are required; nickname, hobby, phone, grade and class may be
        // empty.
        if (TextUtils.isEmpty(real_name)) {
            Msgs.shortToast(getContext(), "姓名不能为空");
        } else if (TextUtils.isEmpty(school)) {
            Msgs.shortToast(getContext(), "学校不能为空");
        } else {
            if (rb_man.isChecked()) {
                gender = "1";
            }
            if (rb_woman.isChecked()) {
                gender = "2";
            }
            // Keys and values are passed in alternating pairs along with mArgs, the bundle that is
            // then sent to updateUserInfo.
            Datas.argsOf(mArgs,
                    "name", name,
                    "realname", real_name,
                    "hobby", hobby,
                    "tel", tel,
                    "school", school,
                    "grade", grade,
                    "clazz", clazz,
                    "gender", gender);
            presenter.updateUserInfo(mArgs);
        }
    }

    @Override
    public void onUpdateInfoSuccess() {
        // The host activity is closed once the server has accepted the profile.
        getActivity().finish();
    }

    @Override
    public void onUpdateAvatarResult(AppEcho echo) {
        // The preview changes only after the upload succeeds, and it shows the local file kept by
        // uploadAvatar.
        if (echo.isOk() && mAvatarFile != null) {
            Glides.loadAvatarForLocalUrl(mAvatarFile.getPath(), mAvatar);
        }
    }

    private void uploadAvatar(Image avatarFile) {
        // The image is remembered so onUpdateAvatarResult can show it without downloading it
        // again.
        mAvatarFile = avatarFile;
        mArgs.putParcelable("img", mAvatarFile);
        presenter.updateAvatar(mArgs);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == requestCode_School) {
                // The school branch reads data without a null check and expects a Serializable
                // School under "entity".
                Serializable extra = data.getExtras().getSerializable("entity");
                UserModule.School s = (UserModule.School) extra;
                mSchool.setText(s.name);
                mSchool.setTag(R.id.id, s.id);
                // Reattaching mSchools means the next school click opens the chooser without
                // asking the presenter again.
                mSchool.setTag(R.id.entities, mSchools);
                mGrade.setText("");
                // The grade's id and class list are cleared too, so classes of the old grade can
                // no longer be offered.
                mGrade.setTag(R.id.id, "");
                mGrade.setTag(R.id.entities, null);
                mClazz.setText("");
                mClazz.setTag(R.id.id, "");
            } else if (requestCode == 100 && data != null) {
                ArrayList<Image> images = data.getParcelableArrayListExtra("ImagePickerImages");
                if (!Predications.isNullOrEmpty(images)) {
                    uploadAvatar(images.get(0));
                }
            } else if (requestCode == 99 && data != null) {
                ArrayList<Image> images = data.getParcelableArrayListExtra("ImagePickerImages");
                if (!Predications.isNullOrEmpty(images)) {
                    uploadAvatar(images.get(0));
                }
            }
        }
    }
}
