/*
 * Shows either a remote page or an HTML string in a WebView, depending on which factory built the
 * fragment. onCreate reads the arguments into url, info and bannerID. When bannerID is non-empty,
 * it also turns on an options menu and asks the appointer for share info with type 9. initView
 * configures the WebView and loads url if it is set, otherwise info. The menu's more item passes
 * the public shareInfoVO field, as it stands at that moment, to the share dialog.
 */
package com.gartatia.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.gartatia.R;
import com.gartatia.fragment.appointer.WebviewShowAppointer;
import com.gartatia.utils.CompatSycnVote2Data;
import com.telvivo.modulebase.gartatia.model.ShareInfoVO;
import com.telvivo.modulebase.common.base.BaseFragment;

/**
 * 文章Webview展示
 */
public class WebviewShowFragment extends BaseFragment{
    WebView webView;
    public ShareInfoVO shareInfoVO;
    private String info, url;
    private WebviewShowAppointer appointer = new WebviewShowAppointer(this);
    private String bannerID;

    /**
     * Stores only info and bannerID, so initView renders info as HTML, and onCreate enables
     * sharing when bannerId is non-empty.
     */
    public static WebviewShowFragment newInstance(String bannerId,String info) {
        Bundle args = new Bundle();
        args.putString("info", info);
        args.putString("bannerID", bannerId);
        WebviewShowFragment fragment = new WebviewShowFragment();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Stores only url, so bannerID stays null: there is no options menu and no share-info request.
     */
    public static WebviewShowFragment newInstanceForUrl(String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        WebviewShowFragment fragment = new WebviewShowFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        if (args != null) {
            info = args.getString("info");
            this.url = args.getString("url");
            this.bannerID = args.getString("bannerID");
        }
        // TextUtils.isEmpty is true for both null and "", so fragments built by newInstanceForUrl
        // skip this block.
        if(!TextUtils.isEmpty(bannerID)) {
            setHasOptionsMenu(true);
            appointer.app_shareInfo(9,""+bannerID);
        }
    }

    @Override @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The inflated layout replaces the container argument before BaseFragment's onCreateView
        // receives it; with attachToRoot false it is not added to the original container.
        container = (ViewGroup) inflater.inflate(R.layout.fragment_webview_common,
                container, false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override protected void initView(View rootView) {
        webView = (WebView) rootView.findViewById(R.id.webView);
        WebSettings websetting = webView.getSettings();
        websetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        websetting.setJavaScriptEnabled(true);
        websetting.setSupportZoom(true);
        websetting.setBuiltInZoomControls(false);
        websetting.setAllowFileAccess(true);
        websetting.setLoadWithOverviewMode(true);
        websetting.setSavePassword(false);
        websetting.setDefaultTextEncodingName("utf-8");
        websetting.setAppCacheEnabled(true);
        websetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        // A non-empty url takes precedence over info, even when both are present.
        if(!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        } else {
            // With a null base URL, relative links inside info have no page address to resolve
            // against.
            webView.loadDataWithBaseURL(null, info, "text/html", "utf-8", null);
        }
    }

    @Override public void loadData() {

    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.more, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // Only action_more is handled here; the super result is returned in every case.
        if(item.getItemId() == R.id.action_more) {
            showShareDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    public void showShareDialog() {
        CompatSycnVote2Data.showShareNoReportDialog(this,shareInfoVO);
    }
}
