/*
 * Opens the two picture-and-text detail screens with hand-built intents and checks what they show
 * once their data arrives. The series lesson test waits for the episode list and the pager page,
 * then toggles the collect star and checks the toast and the server's collect flag. The user test
 * waits for the picture list, toggles the like box, then opens the second picture in
 * ImgViewerActivity, moves its pager and taps to close it.
 */
package com.gartatia.activity;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.gartatia.AppTestCase;
import com.gartatia.R;
import com.gartatia.base.AppManager;
import com.gartatia.utils.Datas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Picture-and-text details: a series lesson with its pictures and episodes (collecting it), and a
 * user's pictures (liking them, and the picture viewer they open in).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1500dp")
public class AvItDetailActivityTest extends AppTestCase {

    @Test
    public void seriesLessonWithPicturesAndCollect() {
        // Collecting is tied to the user, so a login is needed before the star can be used.
        loginAs("13800000001", "123456");
        // id and seriesId are equal and isSeriesOnly is true, which opens the screen as a lesson
        // of a series.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AvItDetailActivity.class)
                .putExtra("id", "103").putExtra("seriesId", "103").putExtra("isSeriesOnly", true);
        AvItDetailActivity activity = Robolectric.buildActivity(AvItDetailActivity.class, intent).setup().get();
        // The episode list must reach exactly 3 rows before the header texts below are read.
        idleUntil(() -> ((RecyclerView) activity.findViewById(R.id.itList)).getAdapter().getItemCount() == 3);
        assertEquals("第1课 折纸船", ((TextView) activity.findViewById(R.id.currSeries)).getText().toString());
        assertEquals("更新至第 1 集", ((TextView) activity.findViewById(R.id.updatedSeries)).getText().toString());
        // The pager's page is made after the list, so the lesson title inside it is waited for
        // separately.
        idleUntil(() -> findText(activity.findViewById(R.id.detailPager), "第1课 折纸船") != null);

        CheckBox star = activity.findViewById(R.id.star);
        // The expected toast and flag follow the state before the click: an unchecked star must
        // give "已收藏" and an is_collect of 1.
        boolean stared = star.isChecked();
        star.performClick();
        idleUntil(() -> star.isChecked() != stared);
        assertEquals(stared ? "已取消收藏" : "已收藏", ShadowToast.getTextOfLatestToast());
        assertEquals(stared ? 0 : 1, AppManager.get().getService().avDetail(Datas.paramsOf("id", "7",
                "token", AppManager.get().getToken(), "methodName", "app_findVedioInfo")).blockingFirst().data().is_collect);
    }

    @Test
    public void userPicturesOpenInTheViewer() {
        loginAs("13800000003", "654321");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AvItUserDetailActivity.class)
                .putExtra("id", "4").putExtra("seriesId", "0").putExtra("isSeriesOnly", false);
        AvItUserDetailActivity activity = Robolectric.buildActivity(AvItUserDetailActivity.class, intent).setup().get();
        // The list view itself is checked for null first because it can be missing when the wait
        // begins; 2 children means both pictures are laid out.
        idleUntil(() -> activity.findViewById(R.id.itList) != null
                && ((RecyclerView) activity.findViewById(R.id.itList)).getChildCount() == 2);
        assertNotNull(findText(activity.getWindow().getDecorView(), "春游时拍的照片"));
        // the like count is the like box's alone
        assertNull(findText(activity.getWindow().getDecorView(), "赞(0)"));

        // The box is looked up inside commentView; its text must be a bare integer for parseInt to
        // work.
        CheckBox like = activity.findViewById(R.id.commentView).findViewById(R.id.likeBox);
        boolean liked = like.isChecked();
        int count = Integer.parseInt(like.getText().toString());
        like.performClick();
        idleUntil(() -> like.isChecked() != liked);
        // A box showing "3" that was not liked must show "4" once it flips.
        assertEquals(String.valueOf(count + (liked ? -1 : 1)), like.getText().toString());

        ((RecyclerView) activity.findViewById(R.id.itList)).getChildAt(1).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImgViewerActivity.class.getName(), view.getComponent().getClassName());
        ImgViewerActivity viewer = Robolectric.buildActivity(ImgViewerActivity.class, view).setup().get();
        TextView indicator = viewer.findViewById(R.id.indicator);
        assertEquals("2/2", indicator.getText().toString());
        ViewPager pages = viewer.findViewById(R.id.vp);
        // The indicator is checked with no idle, so it must change while setCurrentItem runs.
        pages.setCurrentItem(0);
        assertEquals("1/2", indicator.getText().toString());

        // A down and an up at the same point 10 ms apart make one tap on the first page, and after
        // 100 ms of idling the viewer must be finishing.
        View image = ((ViewGroup) pages).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 10, 10, 0));
        idleFor(100);
        assertTrue(viewer.isFinishing());
    }
}
