/*
 * Search screen whose toolbar holds an editable search field in place of a title. The keyboard's
 * search key and the menu's search item both call search(). search() trims the text and rejects an
 * empty key with a toast; otherwise it opens the vote results with the key and the tag this screen
 * was started with.
 */
package com.telvivo.modulebase.gartatia.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.telvivo.modulebase.common.base.ContentActivity;
import com.telvivo.modulebase.gartatia.R;
import com.telvivo.modulebase.gartatia.widget.SearchEditText;

/**
 * The module's search box: the key goes to the vote search results (SearchResultVoteActivity,
 * extras "searchKey" and the caller's "tag").
 */
public class SearchActivity extends ContentActivity {

    private SearchEditText searchEditText;

    public static void beginActivity(Context context, String tag) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("tag", tag);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        // The toolbar already exists when ContentActivity asks for the layout, so the back arrow
        // can be set here.
        setBackNavigationIcon();
        return R.layout.module_activity_search;
    }

    @Override
    protected String getToolbarTitle() {
        // The title is empty, so the custom search field is the toolbar's only text.
        return "";
    }

    @Override
    protected void setViewData() {
        // The cast needs the root of search_editview to be a SearchEditText.
        searchEditText = (SearchEditText) setToolBarCustomView(R.layout.search_editview);
        searchEditText.setHint("搜索投票名称");
        searchEditText.requestFocus();
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    // Consumes the search key; other actions keep their default handling.
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_text, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            search();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void search() {
        String key = searchEditText.getText().toString().trim();
        if (TextUtils.isEmpty(key)) {
            showTost("请输入关键词", Toast.LENGTH_LONG);
            return;
        }
        Intent result = new Intent(this, SearchResultVoteActivity.class);
        result.putExtra("searchKey", key);
        // Passes the caller's tag through unchanged, or null when none was given; this screen
        // stays open under the results.
        result.putExtra("tag", getIntent().getStringExtra("tag"));
        startActivity(result);
    }
}
