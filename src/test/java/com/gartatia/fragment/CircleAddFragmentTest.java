/*
 * Fills the create-circle form one field at a time, tapping apply after each step so the toast
 * names the next missing field: picture, then name, then category. With all set and join review
 * checked, apply finishes the activity with the submitted toast. The new circle is then looked up
 * by its unique name in the user's joined list, fetched straight from the service. Its stored
 * fields are checked against what the form held.
 */
package com.gartatia.fragment;

import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gartatia.AppTestCase;
import com.gartatia.CircleFixtures;
import com.gartatia.R;
import com.gartatia.activity.CircleAddActivity;
import com.gartatia.base.AppManager;
import com.gartatia.model.AppFindJoinCircleListBean;
import com.gartatia.utils.Datas;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Creating a circle: what the form can't go without, then the circle made, its creator its owner.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleAddFragmentTest extends AppTestCase {

    /**
     * JUnit creates the folder before each test and deletes it afterwards, so the pictures made in
     * it do not outlive the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Taps the apply menu item and asserts the latest toast, which is how each validation step
     * reports the field still missing.
     */
    private static void apply(CircleAddActivity activity, String toast) {
        shadowOf(activity).clickMenuItem(R.id.circle_apply);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void creatingACircle() throws Exception {
        // Prepares cover.png in the rule's folder ahead of the picture pick below.
        pictures(folder.getRoot(), "cover.png");
        loginAs("13800000004", "123456");
        CircleAddActivity activity = Robolectric.buildActivity(CircleAddActivity.class).setup().get();
        apply(activity, "请选择圈子图片");

        // With a picture picked, the picture check passes and the name check fails next.
        pickPictures(activity, activity.findViewById(R.id.img_intro));
        apply(activity, "请输入圈子名称");

        // A unique name lets the lookup after submitting tell this circle apart from ones made by
        // other runs.
        String name = unique("航模小组");
        ((EditText) activity.findViewById(R.id.et_name)).setText(name);
        ((EditText) activity.findViewById(R.id.et_content)).setText("一起做航模");
        apply(activity, "请选择圈子分类");

        TextView type = activity.findViewById(R.id.tv_type);
        type.performClick();
        idleFor(100);
        ListView types = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The category dialog offers three entries; position 1 is the one shown as 兴趣.
        assertEquals(3, types.getAdapter().getCount());
        // performItemClick takes the row view, its position and an id; index 1 is passed for both.
        types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1);
        assertEquals("兴趣", type.getText().toString());
        ((CheckBox) activity.findViewById(R.id.cb_join_audit)).setChecked(true);

        // Join review is now checked as well, so nothing is missing and apply submits.
        shadowOf(activity).clickMenuItem(R.id.circle_apply);
        // The activity finishing marks a successful submit; waiting for it puts the toast check
        // after the server's reply.
        idleUntil(activity::isFinishing);
        assertEquals("提交成功，圈子审核通过后即可使用", ShadowToast.getTextOfLatestToast());
        AppFindJoinCircleListBean made = null;
        // Searches the joined circles for the unique name; if none matches, made stays null and
        // the next assertion fails with a NullPointerException.
        for (AppFindJoinCircleListBean circle : AppManager.get().getService().user_findjoinCircleList(Datas.paramsOf(
                "token", AppManager.get().getToken(), "methodName", "user_findjoinCircleList")).blockingFirst().data()) {
            if (name.equals(circle.name)) {
                made = circle;
            }
        }
        // Type is the user's standing in the circle (the edit test copies it into userType), and 3
        // is what the creator gets; the chosen category shows in type_name.
        assertEquals(3, made.type);
        assertEquals("兴趣", made.type_name);
        // The checked join-review box is stored as join_audit 2.
        assertEquals(2, made.join_audit);
        assertEquals("一起做航模", made.intro_content);
        // The picked picture leaves the circle with a non-empty intro image.
        assertFalse(made.intro_img.isEmpty());
    }
}
