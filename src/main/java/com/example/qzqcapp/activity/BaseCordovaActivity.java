/*
 * Base screen that hosts a Cordova WebView under a title bar with back and close buttons and a
 * load progress bar. Subclasses supply the intent extras, the title and the first URL, which are
 * called in that order after the web settings are in place. Links on the app's own hosts stay in
 * the view and can reach the injected qzqceduClient bridge, whose methods open native screens or
 * start an Alipay payment; other links are handed to an external viewer. The web client tracks the
 * current and previous URL and replaces host-lookup failures with a bundled error page, and the
 * back key steps past that page in history. A cached thread pool is handed to Cordova and shut
 * down on destroy.
 */
package com.example.qzqcapp.activity;

import alipay.aliPay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.util.JSONUtils;
import com.example.qzqcapp.util.NetUtils;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.Config;
import org.apache.cordova.CordovaChromeClient;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;

/**
 * 带标题栏的Cordova WebView页面，所有继承于{@link BaseCordovaActivity} 的Activity,都具备以下功能
 * 显示加载进度条、点击关闭按钮或返回按钮退出当前Activity、调用Cordova插件功能
 */
public abstract class BaseCordovaActivity extends BaseActivity implements CordovaInterface {

    protected CordovaWebView webView; // webview
    protected ProgressBar progressBar; // 页面加载进度条
    protected ImageView ivBack, ivClose; // 返回键、关闭键
    protected TextView tvTitle; // 标题
    /**
     * Updated only in onPageFinished when the URL changes, together with mPreviousUrl; the
     * back-key handler compares both with ERROR_PAGE_URL.
     */
    protected String mCurrentUrl; // 当前显示页面URL

    private String mPreviousUrl;
    /**
     * Set when a host lookup fails, so the error page's refresh can retry that address.
     */
    private String mFailingUrl; // 访问失败的页面URL

    /**
     * Handed to Cordova plugins through getThreadPool and shut down in onDestroy.
     */
    private final ExecutorService threadPool = Executors.newCachedThreadPool();

    private static final String ERROR_PAGE_URL = "file:///android_asset/error.html";

    protected abstract void loadUrl();

    protected abstract void setTitle();

    protected abstract void getIntentExtra();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_cordova);

        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivClose = (ImageView) findViewById(R.id.iv_close);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);// 顶部进度条
        webView = (CordovaWebView) findViewById(R.id.webview);

        initWebSetting();
        // Extras are read before setTitle and loadUrl, so subclasses can use them in both. The web
        // settings are applied first, so the first load already uses them.
        getIntentExtra();
        setTitle();
        loadUrl();

    }


    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initWebSetting() {
        // The whitelist is reset, then only the app's own hosts are added.
        Config.init();
        for (String host : getAppHosts()) { // 只允许本应用的页面
            Config.addWhiteListEntry(host, false);
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);

        webView.setWebViewClient(new MyWebViewClient(this, webView));
        webView.setWebChromeClient(new MyWebChromeClient(this, webView));

        // 自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        // 网页支持离线缓存
        webSettings.setAppCacheEnabled(true);

        // The cache mode is chosen once, at creation. Online, pages load normally; offline, cached
        // copies are used when present. It is not updated if connectivity changes while the screen
        // is open.
        if (NetUtils.isConnected(getActivity())) {
            // 如果连接网络，优先获取网络资源
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            // 否则获取本地已缓存的数据
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // 启用数据库存储，数据库与缓存都放在 cache 目录
        webSettings.setDatabaseEnabled(true);
        // The private cache directory holds both the web database and the app cache.
        String dir = this.getActivity().getDir("cache", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(dir);
        webSettings.setAppCachePath(dir);

        // 注入js
        webView.addJavascriptInterface(new JSObject(), "qzqceduClient");

        // 返回键跳过错误页
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of back is handled. On the error page it steps two entries back
                // in history, and when the error page is the previous page it steps three, so back
                // does not land on it. If history is too short the activity finishes, and the
                // event is still returned unconsumed. On any other page false leaves the event
                // unconsumed.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (ERROR_PAGE_URL.equals(mCurrentUrl)) {        // 当前位于错误页
                        if (webView.canGoBackOrForward(-2)) {
                            webView.goBackOrForward(-2);        // 跳到到错误页的前一个页面
                            return true;
                        } else {
                            finish();
                        }

                    } else if (ERROR_PAGE_URL.equals(mPreviousUrl)) { // 前一个页面是错误页
                        if (webView.canGoBackOrForward(-3)) {
                            webView.goBackOrForward(-3);        // 跳到到错误页的前一个页面
                            return true;
                        } else {
                            finish();
                        }
                    }
                }
                return false;
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (threadPool != null) {
            threadPool.shutdown();
        }

        // Child views are removed before Cordova's destroy handling; super.onDestroy runs before
        // either.
        if (webView != null) {
            webView.removeAllViews();
            webView.handleDestroy();
        }
    }

    /**
     * Close and back share one action: both finish the activity without stepping back through web
     * history.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close: // 关闭webview，退出当前Activity
            case R.id.iv_back: // 返回按钮
                finish();
                break;
        }
    }

    /**
     * 在当前WebView中打开本应用的链接（外站链接交给系统浏览器），并处理错误页与支付宝下单页
     */
    class MyWebViewClient extends CordovaWebViewClient {

        public MyWebViewClient(CordovaInterface ctx, CordovaWebView webView) {
            super(ctx, webView);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The host match is exact, so a subdomain, or a URL with no host, is not in the list
            // and goes to ACTION_VIEW. Both branches return true, so each navigation is handled
            // here and not by the WebView's default loading.
            if (getAppHosts().contains(Uri.parse(url).getHost())) {
                webView.loadUrl(url);
            } else { // 外站页面不能在注入了qzqceduClient的WebView中打开
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Reloading the same URL leaves the pair unchanged, while a new URL shifts the old
            // current into previous. Example: after page A, the error page E finishes, so previous
            // is A and current is E.
            if (!url.equals(mCurrentUrl)) {
                mPreviousUrl = mCurrentUrl;
                mCurrentUrl = url;

                if (!ERROR_PAGE_URL.equals(mCurrentUrl)) {      // 错误页面不检查收藏
                    checkUrlCollectedOrNot(mCurrentUrl);
                    Log.d("wpp", "mCurrentUrl = " + mCurrentUrl);
                }
            }

            progressBar.setVisibility(View.GONE);

            // On the order page the bridge is asked to pass the page's HTML to showSource. The
            // view then goes back and clears cache and history, so the order page is neither shown
            // nor revisited. The view, made invisible in onPageStarted, becomes visible again only
            // when a later page finishes. The indexOf > 0 test needs the marker after the first
            // character of the URL.
            if (url.indexOf("videoalipay!sendOrder.do") > 0) {
                // 读取页面源码，交给 showSource 处理
                view.loadUrl("javascript:window.qzqceduClient.showSource('<head>'+"
                        + "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                // 返回上一次页面
                webView.goBack();
                // 清除缓存
                webView.clearCache(true);
                // 清除历史记录
                webView.clearHistory();
                return;
            } else {
                webView.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);

            // Hidden as soon as loading starts, so the order page never flashes on screen.
            if (url.indexOf("videoalipay!sendOrder.do") > 0) {
                // 隐藏下单页面
                webView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Only host-lookup failures switch to the error page; other errors get no extra
            // handling here. The failing URL is kept for onClickErrorPage.
            if (errorCode == ERROR_HOST_LOOKUP) {/* 域名解析失败（如无网络）时，errorCode == -2 */
                mFailingUrl = failingUrl;
                view.loadUrl(ERROR_PAGE_URL);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Every SSL error cancels the request, so a page with a certificate problem does not
            // load.
            super.onReceivedSslError(view, handler, error);
            // 断开https连接
            handler.cancel();
        }
    }

    /**
     * WebChromeClient主要处理解析，渲染网页等浏览器做的事情
     */
    class MyWebChromeClient extends CordovaChromeClient {

        public MyWebChromeClient(CordovaInterface cordova, CordovaWebView view) {
            super(cordova, view);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // At 100 the bar hides; any other value shows it with that progress. onPageStarted and
            // onPageFinished also toggle it.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);// 加载完网页进度条消失
            } else {
                progressBar.setVisibility(View.VISIBLE);// 开始加载网页时显示进度条
                progressBar.setProgress(newProgress);// 更新进度
            }
        }

    }

    final class JSObject {

        /**
         * 点击错误页的刷新按钮
         */
        @JavascriptInterface
        public void onClickErrorPage() {
            // Retries the failed URL only when online; offline the tap does nothing and the error
            // page stays.
            if (NetUtils.isConnected(context)) {
                webView.loadUrl(mFailingUrl);
            }
        }

        /**
         * 调用支付宝支付
         */
        @JavascriptInterface
        public void showSource(String html) {
            // 获取{号之前的字符串
            int index = html.lastIndexOf("{");
            if (index < 0) { // 页面中没有订单（如服务器的错误页），不发起支付
                return;
            }
            // Example: for "<head><pre>[{"subject":"x"}]</pre></body></head>", lastIndexOf finds
            // the last {, printHtml is everything before it, and removing it and the trailing
            // ]</pre></body></head> leaves {"subject":"x"}.
            String printHtml = html.substring(0, index);

            // 获取其中的JSON内容
            String orderinfo = html.replace(printHtml, "").replace("]</pre></body></head>", "");

            // A missing field becomes an empty string and is passed to the payment call as it is.
            String subject = JSONUtils.getString(orderinfo, "subject", "");
            String body = JSONUtils.getString(orderinfo, "body", "");
            String total_fee = JSONUtils.getString(orderinfo, "total_fee", "");
            String out_trade_no = JSONUtils.getString(orderinfo, "out_trade_no", "");
            String notify_url = JSONUtils.getString(orderinfo, "notify_url", "");

            aliPay.EimaliPay(BaseCordovaActivity.this, subject, body, total_fee, out_trade_no, notify_url);
        }

        /**
         * 点击相册详情中的上传照片
         */
        @JavascriptInterface
        public void onClickUploadImages(String albumCode, String albumType, int maxCount, String currentCount) {
            // Only this bridge method adds FLAG_ACTIVITY_NEW_TASK. Any albumType that starts with
            // baby marks a baby album. Integer.valueOf throws NumberFormatException when
            // currentCount is not numeric.
            Intent intent = new Intent(BaseCordovaActivity.this, LocalAlbumDetailActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("extra_album_code", albumCode);
            intent.putExtra("extra_is_baby_album", albumType.startsWith("baby"));
            intent.putExtra("extra_album_max_count", maxCount);
            intent.putExtra("extra_album_current_count", Integer.valueOf(currentCount));
            startActivity(intent);
        }

        /**
         * 点击创建宝贝相册
         */
        @JavascriptInterface
        public void onClickCreateAlbums() {
            // The baby and class create-album calls open the same screen and are told apart by
            // extra_is_baby_album; only the class call adds a class code.
            Intent intent = new Intent(BaseCordovaActivity.this, CreateAlbumActivity.class);
            intent.putExtra("extra_is_baby_album", true);
            startActivity(intent);
        }

        /**
         * 点击创建班级相册（班级风采相册）
         */
        @JavascriptInterface
        public void onClickCreateClassAlbums(String classCode) {
            Intent intent = new Intent(BaseCordovaActivity.this, CreateAlbumActivity.class);
            intent.putExtra("extra_is_baby_album", false);
            intent.putExtra("extra_class_code", classCode);
            startActivity(intent);
        }

        /**
         * 点击宝贝空间相册列表项
         */
        @JavascriptInterface
        public void onClickBabyAlbumItem(String detailUrl, String albumName, String albumCode) {
            Intent intent = new Intent(BaseCordovaActivity.this, BabyAlbumDetailActivity.class);
            intent.putExtra("baby_album_detail_url", detailUrl);
            intent.putExtra("baby_album_name", albumName);
            intent.putExtra("extra_album_code", albumCode);
            startActivity(intent);
        }

        /**
         * 点击班级风采相册列表项
         */
        @JavascriptInterface
        public void onClickClassAlbumItem(String detailUrl, String albumName, String albumCode) {
            // Uses the same extras as the baby album item, including the baby_-prefixed URL and
            // name keys, but opens the class album detail screen.
            Intent intent = new Intent(BaseCordovaActivity.this, ClassAlbumDetailActivity.class);
            intent.putExtra("baby_album_detail_url", detailUrl);
            intent.putExtra("baby_album_name", albumName);
            intent.putExtra("extra_album_code", albumCode);
            startActivity(intent);
        }

        /**
         * 点击视频列表项
         */
        @JavascriptInterface
        public void onClickVideoPlay(String videoUrl, String videoName) {
            Intent intent = new Intent(BaseCordovaActivity.this, VideoPlayActivity.class);
            intent.putExtra("extra_video_url", videoUrl);
            intent.putExtra("extra_video_name", videoName);
            startActivity(intent);
        }

        /**
         * 点击育儿问答列表项
         */
        @JavascriptInterface
        public void onClickYewdDetil(String showInfoUrl, String infoId, String title) {
            Intent intent = new Intent(BaseCordovaActivity.this, ParentingQAActivity.class);
            intent.putExtra("extra_yewd_detail_url", showInfoUrl);
            intent.putExtra("extra_yewd_info_id", infoId);
            intent.putExtra("extra_yewd_title", title);
            startActivity(intent);
        }

        /**
         * 点击意见反馈列表项
         */
        @JavascriptInterface
        public void onClickFeedBack(String url) {
            Intent intent = new Intent(BaseCordovaActivity.this, FeedbackDetailActivity.class);
            intent.putExtra("extra_feedback_url", url);
            startActivity(intent);
        }

        /**
         * 点击育儿百科列表项
         */
        @JavascriptInterface
        public void onClickYebkDetil(String detailUrl, String title) {
            Intent intent = new Intent(BaseCordovaActivity.this, ParentingEncyclopediaDetailActivity.class);
            intent.putExtra("extra_parenting_encyclopedia_detail_url", detailUrl);
            intent.putExtra("extra_parenting_encyclopedia_detail_title", title);
            startActivity(intent);
        }

        /**
         * 点击校园圈列表项
         */
        @JavascriptInterface
        public void onClickSchoolPostItem(String postUrl, String postId, String username) {
            // School and class posts open the same detail screen, and key_is_school_post tells
            // them apart.
            Intent intent = new Intent(BaseCordovaActivity.this, CirclePostDetailActivity.class);
            intent.putExtra("extra_post_url", postUrl);
            intent.putExtra("extra_post_id", postId);
            intent.putExtra("extra_username", username);
            intent.putExtra("key_is_school_post", true);
            startActivity(intent);
        }

        /**
         * 点击班级圈列表项
         */
        @JavascriptInterface
        public void onClickClassPostItem(String postUrl, String postId, String username) {
            Intent intent = new Intent(BaseCordovaActivity.this, CirclePostDetailActivity.class);
            intent.putExtra("extra_post_url", postUrl);
            intent.putExtra("extra_post_id", postId);
            intent.putExtra("extra_username", username);
            intent.putExtra("key_is_school_post", false);
            startActivity(intent);
        }
        
        /**
         * 点击点赞列表项
         */
        @JavascriptInterface
        public void onClickReviewPost(String postUrl, String postTypeId, String postId, String title) {
        	// Liked-post items open their own detail screen and carry a post type id that the
        	// circle items don't.
        	Intent intent = new Intent(BaseCordovaActivity.this, DzPostDetailActivity.class);
        	intent.putExtra("extra_post_url", postUrl);
        	intent.putExtra("extra_post_type_id", postTypeId);
        	intent.putExtra("extra_post_id", postId);
        	intent.putExtra("extra_title", title);
        	startActivity(intent);
        }

        /**
         * 点击视频列表标题中的搜索按钮
         */
        @JavascriptInterface
        public void onClickSearchByTitle(String url) {
            // getActivity returns this activity, so this is the same context the other bridge
            // methods pass.
            Intent intent = new Intent(getActivity(), SearchVideoActivity.class);
            intent.putExtra("extra_video_search_url", url);
            startActivity(intent);
        }

    }

    /**
     * 本应用页面所在的主机（Config中网站与视频的地址），只有这些页面在注入了qzqceduClient的WebView中打开
     */
    public static List<String> getAppHosts() {
        // Built again on every call from the site and video addresses. It feeds both the Cordova
        // whitelist in initWebSetting and link routing in shouldOverrideUrlLoading.
        return Arrays.asList(Uri.parse(com.example.qzqcapp.util.Config.WEB_SITE).getHost(),
                Uri.parse(com.example.qzqcapp.util.Config.VIDEO).getHost());
    }

    /**
     * 页面加载完成后调用，子类可覆写以检查当前URL是否已被收藏
     */
    public void checkUrlCollectedOrNot(String mCurrentUrl) {
    }

    @Override
    public Activity getActivity() {
        return BaseCordovaActivity.this;
    }

    /**
     * Plugin-started activities get no result routed back here, and onMessage below returns null
     * for every message.
     */
    @Override
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {

    }

    @Override
    public void setActivityResultCallback(CordovaPlugin plugin) {

    }

    @Override
    public Object onMessage(String id, Object data) {
        return null;
    }

    @Override
    public ExecutorService getThreadPool() {
        // Gives Cordova the activity's own cached pool, so plugin tasks end with its shutdown in
        // onDestroy.
        return threadPool;
    }

}
