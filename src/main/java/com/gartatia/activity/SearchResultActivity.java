/*
 * Shows one list of search results, choosing the fragment from the integer "type" extra that one
 * of two static launchers sets. beginActivity passes the type and the search key.
 * beginActivityForCircle also passes circle_big_id, which only types 5, 6 and 7 read. getFragment
 * maps types 1 to 7 to their fragments. Any other value, including a missing extra that defaults
 * to TYPE_LOGIN, falls back to the movement list, the same as type 1.
 */
package com.gartatia.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.gartatia.fragment.CircleSingleFragment;
import com.gartatia.fragment.PostListFragment;
import com.gartatia.fragment.SearchBasejidiListFragment;
import com.gartatia.fragment.SearchCircleUserListFragment;
import com.gartatia.fragment.SearchMovementListFragment;
import com.gartatia.fragment.SearchProjectListFragment;
import com.gartatia.fragment.SearchVideoAudioFragment;
import com.telvivo.modulebase.common.base.BaseActivity;

public class SearchResultActivity extends BaseActivity {
    /**
     * Default for the "type" extra; 0 has no branch of its own in getFragment.
     */
    public static final   int TYPE_LOGIN = 0;


    /**
     * circle_big_id is not set here, so types 5 to 7 would get null for it.
     */
    public static void beginActivity(Context context, int mType, String searchKey){
        Intent intent = new Intent(context, SearchResultActivity.class);
        intent.putExtra("type",mType);
        intent.putExtra("searchKey",searchKey);
        context.startActivity(intent);
    }

    public static void beginActivityForCircle(Context context, int mType, String searchKey, String circle_big_id){
        Intent intent = new Intent(context, SearchResultActivity.class);
        intent.putExtra("type",mType);
        intent.putExtra("searchKey",searchKey);
        intent.putExtra("circle_big_id",circle_big_id);
        context.startActivity(intent);
    }

    @Override
    protected Fragment getFragment() {
        setBackNavigationIcon(null);
        // A missing extra yields 0, which matches no branch below and ends at the type-1 fallback.
        int type = getIntent().getIntExtra("type", TYPE_LOGIN);
        String key = getIntent().getStringExtra("searchKey");
        String circle_big_id = getIntent().getStringExtra("circle_big_id");
        if (type == 1) {
            return SearchMovementListFragment.newInstance(key);
        }
        if (type == 2) {
            return SearchProjectListFragment.newInstance(key);
        }
        if (type == 3) {
            return SearchBasejidiListFragment.newInstance(key);
        }
        if (type == 4) {
            return SearchVideoAudioFragment.newInstance(key);
        }
        if (type == 5) {
            return CircleSingleFragment.newInstance(0,circle_big_id,-1,key);
        }
        if (type == 6) {//搜索圈子话题
            return PostListFragment.newInstance(0,key,circle_big_id);
        }
        if (type == 7) {
            return SearchCircleUserListFragment.newInstance(circle_big_id,key);
        }
        // Reached for 0, negative values and anything above 7.
        return SearchMovementListFragment.newInstance(key);
    }

    @Override
    protected String getToolbarTitle() {
        return "搜索结果";
    }


}
