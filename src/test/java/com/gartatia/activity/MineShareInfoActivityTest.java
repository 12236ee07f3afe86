/*
 * Checks the share page. Type 1 shares the app and type 7 shares a post just published. A post id
 * rides along in the "id" extra. The copy button puts a share.do link on the clipboard, built from
 * the server's base URL, the type and, for a post, its id. The WeChat button is expected to show a
 * 分享失败 toast.
 */
package com.gartatia.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.gartatia.AppTestCase;
import com.gartatia.Accounts;
import com.gartatia.R;
import com.gartatia.base.AppManager;
import com.gartatia.utils.Datas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The share page: sharing the app from the mine tab, and a post just published.
 */
@RunWith(RobolectricTestRunner.class)
public class MineShareInfoActivityTest extends AppTestCase {

    /**
     * Every page is opened through here with both extras set, then idled for 300 ms so its content
     * can settle before checks.
     */
    private static MineShareInfoActivity open(int type, String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineShareInfoActivity.class)
                .putExtra("type", type).putExtra("id", id);
        MineShareInfoActivity page = Robolectric.buildActivity(MineShareInfoActivity.class, intent).setup().get();
        idleFor(300);
        return page;
    }

    /**
     * Clicks copy, then reads the clipboard as text. The result is only what the page copied if
     * the click puts text there at once.
     */
    private static String copied(MineShareInfoActivity page) {
        page.findViewById(R.id.copy).performClick();
        return ((ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
    }

    @Test
    public void theAppIsSharedAndWeChatIsMissing() {
        // Opened with no login and an empty id for the app share.
        MineShareInfoActivity page = open(1, "");
        View root = page.getWindow().getDecorView();
        assertTrue(findText(root, "我的分享") != null);
        assertTrue(findText(root, "把应用分享给朋友们吧") != null);
        // For type 1 only the prefix is checked, so anything after type=1 in the link is allowed.
        assertTrue(copied(page).startsWith(server.baseUrl() + "share.do?type=1"));

        page.findViewById(R.id.weixin).performClick();
        // The toast comes asynchronously, so the test waits for any toast before comparing its
        // text.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPostJustPublishedIsShared() {
        Accounts.login();
        String token = AppManager.get().getToken();
        call("content", "第一次发帖", "methodName", "user_releasePost");
        // The post's id is taken from the first entry of the user's type-1 publish list, which
        // should be the post just made, since this test made only one.
        int post = AppManager.get().getService().user_findMyPublishList(Datas.paramsOf("token", token, "type", "1",
                "methodName", "user_findMyPublishList")).blockingFirst().data().postList.get(0).id;

        MineShareInfoActivity page = open(7, "" + post);
        View root = page.getWindow().getDecorView();
        assertTrue(findText(root, "发帖") != null);
        assertTrue(findText(root, "恭喜！你的帖子已发布成功！\n快分享给朋友们吧") != null);
        // For type 7 the whole link is checked. With post 5, the clipboard must read the base URL
        // followed by share.do?type=7&id=5.
        assertEquals(server.baseUrl() + "share.do?type=7&id=" + post, copied(page));
    }
}
