/*
 * Hosts a Cordova web view for the app's tabbed screens. onCreateView inflates the shared layout
 * through a CordovaContext, sets up the view and then calls the subclass's loadUrl.
 * MyWebViewClient tracks the current and previous URL so the back key and the error page can skip
 * failed loads, and it keeps the app's own hosts inside the view while other links go to the
 * system. Pages call Java through the JSObject bridge registered as qzqceduClient, which opens
 * native screens, starts payment from an order page and sends subscribe requests whose replies are
 * handled in onRequestComplete.
 */
package com.example.qzqcapp.fragment;

import alipay.aliPay;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.example.qzqcapp.R;
import com.example.qzqcapp.activity.BaseCordovaActivity;
import com.example.qzqcapp.activity.CognitiveCardActivity;
import com.example.qzqcapp.activity.DzDetailActivity;
import com.example.qzqcapp.activity.DzPostDetailActivity;
import com.example.qzqcapp.activity.DzPostsActivity;
import com.example.qzqcapp.activity.FilterVideoActivity;
import com.example.qzqcapp.activity.IWantToAskActivity;
import com.example.qzqcapp.activity.OnlineAnimationActivity;
import com.example.qzqcapp.activity.ParentingEncyclopediaActivity;
import com.example.qzqcapp.activity.SearchVideoActivity;
import com.example.qzqcapp.activity.VideoPlayActivity;
import com.example.qzqcapp.model.SubscribeType;
import com.example.qzqcapp.service.SchoolService;
import com.example.qzqcapp.service.WebService;
import com.example.qzqcapp.util.HttpUtil;
import com.example.qzqcapp.util.JSONUtils;
import com.example.qzqcapp.util.LogUtil;
import com.example.qzqcapp.util.NetUtils;
import com.example.qzqcapp.util.ToastUtil;

import org.apache.cordova.Config;
import org.apache.cordova.CordovaChromeClient;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;

public abstract class BaseFragment extends Fragment implements HttpUtil.IRequestCallBack{

	/**
	 * Loaded in place of a page whose host lookup failed; the back-key logic compares the current
	 * and previous URL against it to decide how far to step back.
	 */
	private static final String ERROR_PAGE_URL = "file:///android_asset/error.html";
	
	protected ProgressBar progressBar;
	protected CordovaWebView webview;
	
	// 获取当前和前一个web页面的url, 用于处理加载错误页面
	// 点击返回按钮的时候需要回退到上上个url（回退到最近一个非错误页面）
	private String mCurrentUrl;
	private String mPreviousUrl;
	// 用于在错误页面点击重试时重新加载失败的url
	private String mFailingUrl;
	
	/** 去往动漫详情页面的requestCode */
	static public final int GO_TO_DZ_DETAIL = 100;

	/**
	 * Maps a tab title to a new, unattached fragment by comparing it with string resources. An
	 * empty tag or a title with no match gives null, so callers must handle null, and each call
	 * creates a fresh instance.
	 */
	public static Fragment newInstance(Context context, String tag) {
		if (TextUtils.isEmpty(tag)) {
			return null;
		}
		Fragment fragment = null;
		if (tag.equals(context.getString(R.string.main_bottom_home))) {
			fragment = new HomeFragment();
		} else if (tag.equals(context.getString(R.string.main_bottom_community))) {
			fragment = new CommunityFragment();
		} else if (tag.equals(context.getString(R.string.main_bottom_find))) {
			fragment = new FindFragment();
		} else if (tag.equals(context.getString(R.string.main_bottom_school))) {
			fragment = new SchoolFragment();
		} else if(tag.equals(context.getString(R.string.animation_home))) {
			fragment = new AnimationHomeFragment();
		} else if(tag.equals(context.getString(R.string.video_filter))) {
			fragment = new VideoFilterFragment();
		} else if (tag.equals(context.getString(R.string.online_store))) {
			fragment = new OnlineStoreFragment();
		} else if (tag.equals(context.getString(R.string.sub_community))) {
			fragment = new SubCommunityFragment();
		} else if (tag.equals(context.getString(R.string.circle))) {
			fragment = new CircleFragment();
		}else if(tag.equals(context.getString(R.string.main_bottom_message))){
			fragment = new MessageFragment();
		}	
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		LogUtil.d("BaseFragment/ onCreateView()");
		// Must exist before inflation and before initWebSetting, because the cloned inflater gives
		// the CordovaWebView this context and both web clients receive it as their
		// CordovaInterface.
		mCordovaContext = new CordovaContext(getActivity());
		View rootView = inflater.cloneInContext(mCordovaContext).inflate(R.layout.fragment_public_webview, container, false);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);
		webview = (CordovaWebView) rootView.findViewById(R.id.webview);
		initWebSetting();
		loadUrl();

		return rootView;
	}

	protected CordovaContext mCordovaContext;

	public CordovaWebView getWebView() {
		return webview;
	}

	/**
	 * Loads or reloads this screen's page; it is called once the view is set up and again after a
	 * subscription succeeds.
	 */
	protected abstract void loadUrl();

	private void initWebSetting() {
		Config.init();
		for (String host : BaseCordovaActivity.getAppHosts()) { // 只允许本应用的页面
			Config.addWhiteListEntry(host, false);
		}
		WebSettings webSettings = webview.getSettings();
		webSettings.setBuiltInZoomControls(true);//设置显示缩放按钮
		webSettings.setJavaScriptEnabled(true);
		webview.setWebViewClient(new MyWebViewClient(mCordovaContext, webview));
		webview.setWebChromeClient(new MyWebChromeClient(mCordovaContext, webview));
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setAppCacheEnabled(true);
		// The cache mode is chosen once, at setup. Offline, cached copies are used even if stale,
		// and the network is tried only when nothing is cached.
		if (NetUtils.isConnected(getActivity())) {
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);  
		}

		webSettings.setDatabaseEnabled(true);  
        // Web database storage and the app cache share one private directory obtained with
        // getDir("cache").
        String dir = getActivity().getDir("cache", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(dir);   
        webSettings.setAppCachePath(dir);  
		// 向webview里添加一个交互对象
		// 这样js页面就可以使用window.qzqceduClient.showSource(params)来调用Java中的函数
		webview.addJavascriptInterface(new JSObject(), "qzqceduClient");
		webview.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the release of Back is handled; the press and other keys return false and
				// fall through to default handling.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					// While the error page is showing, two steps back pass over it and the entry
					// before it. With too little history the activity handles Back instead.
					if (ERROR_PAGE_URL.equals(mCurrentUrl)) {
						// 点击返回回到的是最近一条正确的页面
						if (webview.canGoBackOrForward(-2)) {
							webview.goBackOrForward(-2);
						} else {
							getActivity().onBackPressed();
						}
						return true;
					} else if (ERROR_PAGE_URL.equals(mPreviousUrl)) {
						// 当前加载的是正确的页面
						if (webview.canGoBackOrForward(-3)) {
							// Here the error page is one entry back, so three steps back pass the
							// current page, the error page and the entry before it.
							webview.goBackOrForward(-3);
						} else {
							getActivity().onBackPressed();
						}
						return true;
					} else if (!webview.canGoBack()) {
						getActivity().onBackPressed();
						return true;
					}
				}
				return false;
			}

		});
	}

	/**
	 * WebViewClient
	 */
	class MyWebViewClient extends CordovaWebViewClient {

		public MyWebViewClient(CordovaInterface cordova, CordovaWebView view) {
			super(cordova, view);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Only a change of URL shifts the pair, so a repeated finish of the same page leaves
			// mPreviousUrl as it was for the back-key logic.
			if (!url.equals(mCurrentUrl)) {
				mPreviousUrl = mCurrentUrl;
				mCurrentUrl = url;
			}
			progressBar.setVisibility(View.GONE);
			// 就网页跳转到别的网页付款页面，付完返回当前页面
			if (url.indexOf("videoalipay!sendOrder.do") > 0) {
				// Sends the order page's markup to JSObject.showSource, which reads the order from
				// it and starts payment.
				view.loadUrl("javascript:window.qzqceduClient.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
				// 回到当前页面
				webview.goBack();
				// 改变完后不保存
				webview.clearCache(true);
				webview.clearHistory();
			} else {
				// 解决付款页面返回时闪过支付页面，加载完成后再显示出来
				webview.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap bitmap) {
			super.onPageStarted(view, url, bitmap);
			progressBar.setVisibility(View.VISIBLE);
			// Hidden here and made visible again only when a different URL finishes, so the order
			// page is not seen while payment starts.
			if (url.indexOf("videoalipay!sendOrder.do") > 0) {
				// 解决付款页面返回时闪过一下支付页面
				webview.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// 主机无法解析时，加载错误页面
			if (errorCode == ERROR_HOST_LOOKUP) {
				// Only a failed host lookup is swapped for the error page, and the failing URL is
				// kept so onClickErrorPage can retry it. Other error codes get only the superclass
				// handling.
				mFailingUrl = failingUrl;
				view.loadUrl(ERROR_PAGE_URL);
			}
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returns true in both branches, so the web view never follows a link on its own. App
			// hosts are loaded explicitly, and every other host is opened through an ACTION_VIEW
			// intent.
			if (BaseCordovaActivity.getAppHosts().contains(Uri.parse(url).getHost())) {
				webview.loadUrl(url);
			} else { // 外站页面不能在注入了qzqceduClient的WebView中打开
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
			return true;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// cancel runs after the superclass, so a page with a certificate error does not load.
			super.onReceivedSslError(view, handler, error);
			// 证书无效时取消加载
			handler.cancel();
		}
	}

	/**
	 * Methods exposed to page JavaScript as window.qzqceduClient; the WebView calls them on its
	 * own background thread, not the UI thread.
	 */
	final class JSObject {
		@JavascriptInterface
		public void showSource(String html) {
			// Keeps the text from the last '{' and strips the closing markup to get the order
			// JSON. Example: html <pre>[{"a":1}]</pre></body></head> gives end 6 and prefix
			// <pre>[. Removing the prefix leaves {"a":1}]</pre></body></head>, and the second
			// replace leaves {"a":1}.
			int end = html.lastIndexOf("{");
			if (end < 0) { // 页面中没有订单（如服务器的错误页），不发起支付
				return;
			}
			String json = html.substring(0, end);
			json = html.replace(json, "");
			json = json.replace("]</pre></body></head>", "");
			// Fields missing from the order become empty strings and are still passed to the
			// payment call.
			String subject = JSONUtils.getString(json, "subject", "");
			String body = JSONUtils.getString(json, "body", "");
			String total_fee = JSONUtils.getString(json, "total_fee", "");
			String out_trade_no = JSONUtils.getString(json, "out_trade_no", "");
			String notify_url = JSONUtils.getString(json, "notify_url", "");
			aliPay.EimaliPay(getActivity(), subject, body, total_fee, out_trade_no, notify_url);
		}

		@JavascriptInterface
		public void onClickOnlineAnimation() {
			Intent intent = new Intent(getActivity(), OnlineAnimationActivity.class);
			getActivity().startActivity(intent);
		}

		@JavascriptInterface
		public void onClickCognitive(String url) {
			Intent intent = new Intent(getActivity(), CognitiveCardActivity.class);
			intent.putExtra("extra_cognitive_card_url", url);
			getActivity().startActivity(intent);
		}

		@JavascriptInterface
		public void onClickIWantToAsk() {
			// 回答他人“我想问”
			Intent intent = new Intent(getActivity(), IWantToAskActivity.class);
			getActivity().startActivity(intent);
		}

		@JavascriptInterface
		public void onClickParentingEncyclopedia() {
			// 教育资源 育儿百科
			Intent intent = new Intent(getActivity(), ParentingEncyclopediaActivity.class);
			getActivity().startActivity(intent);
		}

		@JavascriptInterface
		public void onClickDzForum(String url, String subtitle, String postTypeId) {
			// 进入动漫德智论坛
			Intent intent = new Intent(getActivity(), DzDetailActivity.class);
			intent.putExtra("extra_dz_detail_url", url);
			intent.putExtra("extra_title", subtitle);
			intent.putExtra("extra_post_type_id", postTypeId);
			// Started from the activity, so the GO_TO_DZ_DETAIL result is delivered to the
			// activity's onActivityResult.
			getActivity().startActivityForResult(intent, GO_TO_DZ_DETAIL);
		}

		@JavascriptInterface
		public void onClickVideoPlay(String url, String title) {
			// 进入视频播放页
			Intent intent = new Intent(getActivity(), VideoPlayActivity.class);
			intent.putExtra("extra_video_url", url);
			intent.putExtra("extra_video_name", title);
			startActivity(intent);
		}

		@JavascriptInterface
		public void onClickSearchByTitle(String url) {
			Intent intent = new Intent(getActivity(), SearchVideoActivity.class);
			intent.putExtra("extra_video_search_url", url);
			startActivity(intent);
		}

		@JavascriptInterface
		public void onClickSearchByScreen(String url) {
			Intent intent = new Intent(getActivity(), FilterVideoActivity.class);
			intent.putExtra("extra_filter_video_result_url", url);
			startActivity(intent);
		}

		@JavascriptInterface
		public void onClickVideoSubscribe(String subscribeUrl, String params, String relateId, String type) {
			// Builds the request URL by plain concatenation of the site address, the path and the
			// params string. This fragment is passed as the HttpUtil callback.
			String url = WebService.getWebSiteIP() + subscribeUrl + params;
			String group = SubscribeType.getGroup(type, getActivity().getApplicationContext());

			SchoolService.addSubscribeInfo(getActivity(), url, group, relateId, BaseFragment.this);
		}

		@JavascriptInterface
		public void onClickReviewPost(String url, String postTypeId, String postId, String parentName) {
			Intent intent = new Intent(getActivity(), DzPostDetailActivity.class);
			intent.putExtra("extra_post_url", url);
			intent.putExtra("extra_post_type_id", postTypeId);
			intent.putExtra("extra_post_id", postId);
			intent.putExtra("extra_title", parentName);
			startActivity(intent);
		}

		@JavascriptInterface
		public void onClickDzSent(String url, String title) {
			Intent intent = new Intent(getActivity(), DzPostsActivity.class);
			intent.putExtra("extra_url", url);
			intent.putExtra("extra_title", title);
			startActivity(intent);
		}

		@JavascriptInterface
		public void onClickDzReplyPosts(String url, String title) {
			Intent intent = new Intent(getActivity(), DzPostsActivity.class);
			intent.putExtra("extra_url", url);
			intent.putExtra("extra_title", title);
			startActivity(intent);
		}

		@JavascriptInterface
		public void onClickDzCollect(String url, String title) {
			Intent intent = new Intent(getActivity(), DzPostsActivity.class);
			intent.putExtra("extra_url", url);
			intent.putExtra("extra_title", title);
			startActivity(intent);
		}

		/**
		 * 错误加载界面的再次加载
		 */
		@JavascriptInterface
		public void onClickErrorPage() {
			// Retries the URL saved by onReceivedError only when a connection exists; offline, the
			// tap does nothing and the error page stays.
			boolean isConnected = NetUtils.isConnected(getActivity());
			if (isConnected) {
				webview.loadUrl(mFailingUrl);
			}
		}
	}

	class MyWebChromeClient extends CordovaChromeClient {

		public MyWebChromeClient(CordovaInterface cordova, CordovaWebView view) {
			super(cordova, view);
		}

		@Override
		public void onProgressChanged(final WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// Any value below 100 shows the bar again with that progress, so it reappears for each
			// new load.
			if (newProgress == 100) {
				progressBar.setVisibility(View.GONE);
			} else {
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(newProgress);
			}
		}
	}

	@Override
	public void onDestroyView() {
		LogUtil.d("onDestroyView");
		super.onDestroyView();
		// webview is null if onCreateView never ran; removeAllViews and handleDestroy release the
		// Cordova view along with the fragment's view.
		if (webview != null) {
			webview.removeAllViews();
			webview.handleDestroy();
		}
	}

	@Override
	public void onRequestComplete(int what, String content) {
		// A missing msg defaults to an empty string and so counts as failure. Only code 3045 is
		// handled, and success reloads the page through loadUrl.
		String msg = JSONUtils.getString(content, "msg", "");
		switch (what) {
		// 添加订阅
		case 3045:
			if (msg.equals("success")) {
				ToastUtil.showShort(getActivity(), R.string.add_subscribe_success);
				loadUrl();
			} else {
				ToastUtil.showShort(getActivity(), R.string.add_subscribe_failed);
			}
			break;

		}
	}

}
