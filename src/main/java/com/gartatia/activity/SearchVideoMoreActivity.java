/*
 * Shows the "more results" list for video and audio search. beginActivity stores type TYPE_LOGIN
 * (0) and the given name in the intent. getFragment hands the whole extras Bundle to
 * SearchVideoMoreFragment, which reads those values itself.
 */
package com.gartatia.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.gartatia.fragment.SearchVideoMoreFragment;
import com.telvivo.modulebase.gartatia.activity.SearchActivity;
import com.telvivo.modulebase.common.base.BaseActivity;

public class SearchVideoMoreActivity extends BaseActivity {
    public static final   int TYPE_LOGIN = 0;
    private TextView searchText;

    @Override
    protected Fragment getFragment() {
        setBackNavigationIcon(null);
        // The Bundle is passed as it is, so any extra a launcher adds reaches the fragment
        // unchanged.
        return SearchVideoMoreFragment.newInstance(getIntent().getExtras());
    }

    @Override
    protected String getToolbarTitle() {
        return "搜索更多";
    }

    private void search(){
        SearchActivity.beginActivity(this, "SEARCH_TAG");
    }

    //视频音频搜索更多
    public static void beginActivity(Context context, String name){
        Intent intent = new Intent(context, SearchVideoMoreActivity.class);
        intent.putExtra("type",TYPE_LOGIN);
        intent.putExtra("name",name);
        context.startActivity(intent);
    }


}
