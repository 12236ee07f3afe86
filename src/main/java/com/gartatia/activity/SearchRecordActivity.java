/*
 * Shows a search box above a list of past queries and launches the result screen that matches the
 * type passed in the intent. The history is stored as JSON in shared preferences under one key
 * that all search types share. setViewData builds the views and loads the saved history. search
 * stores the query, re-sorts and redisplays the list, then dispatches to the results screen.
 * refreshListView is the one place that sorts the list, hands it to the adapter and adds or
 * removes the clear-all footer. The in-memory list is written back when the activity is destroyed.
 */
package com.gartatia.activity;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gartatia.R;
import com.telvivo.modulebase.gartatia.adapter.CommonAdapter;
import com.telvivo.modulebase.gartatia.adapter.ViewHolder;
import com.telvivo.modulebase.gartatia.model.SearchVO;
import com.telvivo.modulebase.gartatia.util.JSONUtil;
import com.telvivo.modulebase.gartatia.util.PreferencesUtils;
import com.telvivo.modulebase.gartatia.util.Utils;
import com.telvivo.modulebase.gartatia.widget.SearchEditText;
import com.telvivo.modulebase.common.base.ContentActivity;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 搜索历史记录
 */
public class SearchRecordActivity extends ContentActivity {

    /**
     * Limit on stored queries; once the list holds 10, the last entry is dropped before a new one
     * is added.
     */
    private final int MAX_RECODER = 10;
    public static final int SEARCH_HOME_PAGE = 0;//首页搜索
    public static final int SEARCH_ACTIVITY = 1;//活动搜索
    public static final int SEARCH_SUBJECT = 2;//课程搜索
    public static final int SEARCH_BASE = 3;//基地搜索
    public static final int SEARCH_AV = 4;//影音搜索
    public static final int SEARCH_CIRCLE = 5;//圈子搜索
    public static final int SEARCH_CIRCLE_POST = 6;//圈子帖子搜索
    public static final int SEARCH_CIRCLE_MEMBER = 7;//圈子成员搜索
    /**
     * In-memory history; getSeachRecode replaces this list with a new one, so code reaches it
     * through the field and not through a saved reference.
     */
    private ArrayList<SearchVO> searchRecodes = new ArrayList<>();
    private ListView listView;
    /**
     * Built on the first list instance; refreshListView passes the current list in again through
     * onDateChange.
     */
    private CommonAdapter<SearchVO> adapter;
    /**
     * Clear-all footer; it is non-null only while it is attached to the list, which stops it from
     * being added twice.
     */
    private View footer;
    private SearchEditText searchEditText;
    /**
     * The query being searched; search sets it from the text box and saveSeachRecode reads it.
     */
    private String param = "";
    /**
     * Overwritten in setViewData from the intent; it picks both the hint text and the results
     * screen.
     */
    private int mType = 1;

    /**
     * *
     *
     * @param context
     * @param type    类型，具体类型看成员变量
     */
    public static void beginActivity(Context context, int type) {
        // A general search; a type from 5 to 7 started this way passes a null circle_big_id on to
        // the results screen.
        Intent intent = new Intent(context, SearchRecordActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * 圈子搜索
     *
     * @param context
     * @param type    类型，具体类型看成员变量
     */
    public static void beginActivityForCircle(Context context, int type, String circle_big_id) {
        // For the circle types; search reads circle_big_id back from the intent when it
        // dispatches.
        Intent intent = new Intent(context, SearchRecordActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("circle_big_id", circle_big_id);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        // This is called here as a side effect, while the base asks for the layout.
        setBackNavigationIcon();
        return R.layout.activity_search;
    }

    @Override
    protected String getToolbarTitle() {
        return "";
    }

    @Override
    protected void setViewData() {
        // With no type extra, the screen behaves as an activity search.
        mType = getIntent().getIntExtra("type", SEARCH_ACTIVITY);
        // The search box replaces the toolbar content and takes focus at once.
        searchEditText = (SearchEditText) setToolBarCustomView(R.layout.search_editview);
        searchEditText.requestFocus();

        // Chooses the hint for types 0 to 7; any other value keeps the default hint of the layout.
        if (mType == SEARCH_HOME_PAGE) {
            searchEditText.setHint("搜索活动，比如：绘本");
        } else if (mType == SEARCH_ACTIVITY) {
            searchEditText.setHint("搜索想要的活动");
        } else if (mType == SEARCH_SUBJECT) {
            searchEditText.setHint("搜索课程名称或者对应圈子");
        } else if (mType == SEARCH_BASE) {
            searchEditText.setHint("搜索想要的基地");
        } else if (mType == SEARCH_AV) {
            searchEditText.setHint("搜索视听内容");
        } else if (mType == SEARCH_CIRCLE) {
            searchEditText.setHint("搜索圈子名称");
        } else if (mType == SEARCH_CIRCLE_POST) {
            searchEditText.setHint("搜索帖子的名称和内容");
        } else if (mType == SEARCH_CIRCLE_MEMBER) {
            searchEditText.setHint("搜索成员名称");
        }
        listView = (ListView) findViewById(R.id.listView);
        listView.setFooterDividersEnabled(true);
        adapter = new CommonAdapter<SearchVO>(this, searchRecodes, R.layout.list_item_search_result) {

            @Override
            public void convert(ViewHolder helper, final SearchVO item) {
                helper.setText(R.id.shop_name, item.getName());
                helper.getView(R.id.img_close).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Removes the tapped entry and redraws the list; the removal only reaches
                        // preferences on the next save or in onDestroy.
                        searchRecodes.remove(item);
                        refreshListView();
                    }
                });
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer row sits at position size, so this check keeps taps on it from being
                // read as a history entry.
                if (position < searchRecodes.size()) {
                    param = searchRecodes.get(position).getName();
                    searchEditText.setText(param);
                    search();
                }
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's search action is handled; returning false for other actions
                // leaves their default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    showSoftKeyboard();
                    search();
                    handled = true;
                }
                return handled;
            }
        });
        // Loads the saved history after the adapter exists, because refreshListView relies on it.
        getSeachRecode();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // An empty list is stored as an empty string, so getSeachRecode skips parsing on the next
        // launch.
        if (searchRecodes.size() == 0) {
            PreferencesUtils.putString(getApplicationContext(), "search_recode", "");
        } else {
            String recodeStr = JSONUtil.toJson(searchRecodes);
            PreferencesUtils.putString(getApplicationContext(), "search_recode", recodeStr);
        }
    }

    /**
     * A repeated query only gets a new timestamp and returns without writing preferences; a new
     * query is appended and the whole list is saved right away.
     */
    private void saveSeachRecode() {
        int size = searchRecodes.size();
        for (int i = 0; i < size; i++) {
            SearchVO recode = searchRecodes.get(i);
            // Matching is by exact name, so "art" and "Art " count as two entries.
            if (recode.getName().equals(param)) {
                recode.setTime(new Date().getTime() + "");
                searchRecodes.set(i, recode);
                return;
            }
        }
        // The list is kept sorted newest first, so index size-1 holds the oldest query; e.g. with
        // 10 entries, index 9 is dropped before the new one is added.
        if (size == MAX_RECODER) {
            searchRecodes.remove(size - 1);
        }

        SearchVO recode = new SearchVO();
        recode.setName(param);
        recode.setTime(new Date().getTime() + "");
        searchRecodes.add(recode);
        String recodeStr = JSONUtil.toJson(searchRecodes);
        PreferencesUtils.putString(getApplicationContext(), "search_recode", recodeStr);
    }

    /**
     * Reads the JSON history and, if there is any, replaces the list and shows it; with no stored
     * value, the list stays empty and no footer is added.
     */
    private void getSeachRecode() {
        String recodeStr = PreferencesUtils.getString(getApplicationContext(), "search_recode");
        if (!Utils.isEmpty(recodeStr)) {
            // Gson builds a new list here, which is why refreshListView hands the list to the
            // adapter again.
            searchRecodes = (ArrayList<SearchVO>) JSONUtil.fromJson(recodeStr, new TypeToken<List<SearchVO>>() {
            }.getType());
            refreshListView();
        }
    }

    /**
     * Empties both the stored string and the in-memory list; refreshListView then removes the
     * footer.
     */
    private void clearRecode() {
        PreferencesUtils.putString(getApplicationContext(), "search_recode", "");
        searchRecodes.clear();
        refreshListView();
    }

    /**
     * Sorts the list, rebinds the adapter, and shows the footer only while there are entries.
     */
    private void refreshListView() {
        sortRecoder();
        adapter.onDateChange(searchRecodes);
        // A non-empty list gets the footer (added once); an empty one has it removed, and the
        // field is reset so it can be added again later.
        if (searchRecodes.size() > 0) {
            addFooter();
        } else if (footer != null) {
            listView.removeFooterView(footer);
            footer = null;
        }
    }

    private void addFooter() {
        // Inflated only once; the delete button clears the whole history.
        if (footer == null) {
            footer = getLayoutInflater().inflate(R.layout.list_footer_search, null);
            footer.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    clearRecode();
                }
            });
            listView.addFooterView(footer);
        }
    }

    /**
     * Sorts newest first by comparing the time strings with negated compareTo; e.g.
     * "1700000000500" comes before "1700000000100".
     */
    protected void sortRecoder() {
        Collections.sort(searchRecodes, new Comparator<SearchVO>() {

            @Override
            public int compare(SearchVO arg0, SearchVO arg1) {

                return -arg0.getTime().compareTo(arg1.getTime());
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search_text, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            search();
        }
        // The search runs and the item is still passed to the base class, so its default handling
        // also applies.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the box; an empty query only shows a toast. Otherwise it saves the query, refreshes
     * the list and opens the results screen for mType.
     */
    private void search() {
        param = searchEditText.getText().toString();
        if (Utils.isEmpty(param)) {
            showTost("请输入关键词", Toast.LENGTH_LONG);
        } else {
            // The save comes before the refresh so the new or updated entry is sorted into place
            // before the list is redrawn.
            saveSeachRecode();
            refreshListView();
            // Type 0 goes to the home search screen; types 1 to 4 pass the type and query; types 5
            // to 7 also pass circle_big_id. Any other type saves the query but opens nothing.
            if (mType == SEARCH_HOME_PAGE) {//内容搜索
                NaviHomeSearchActivity.beginActivity(SearchRecordActivity.this, param);
            } else if (mType == SEARCH_ACTIVITY) {//活动搜索
                SearchResultActivity.beginActivity(SearchRecordActivity.this, mType, param);
            } else if (mType == SEARCH_SUBJECT) {//课程搜索
                SearchResultActivity.beginActivity(SearchRecordActivity.this, mType, param);
            } else if (mType == SEARCH_BASE) {//基地搜索
                SearchResultActivity.beginActivity(SearchRecordActivity.this, mType, param);
            } else if (mType == SEARCH_AV) {//影音搜索
                SearchResultActivity.beginActivity(SearchRecordActivity.this, mType, param);
            } else if (mType == SEARCH_CIRCLE) {//圈子搜索
                SearchResultActivity.beginActivityForCircle(SearchRecordActivity.this, mType, param,getIntent().getStringExtra("circle_big_id"));
            } else if (mType == SEARCH_CIRCLE_POST) {//圈子帖子搜索
                SearchResultActivity.beginActivityForCircle(SearchRecordActivity.this, mType, param,getIntent().getStringExtra("circle_big_id"));
            } else if (mType == SEARCH_CIRCLE_MEMBER) {//圈子成员搜索
                SearchResultActivity.beginActivityForCircle(SearchRecordActivity.this, mType, param,getIntent().getStringExtra("circle_big_id"));
            }
        }
    }
}
