/*
 * Shows a web page in a WebView under an action bar. The URL and title come from the "WebUrl" and
 * "title" arguments, and setListener drives a progress bar from the page load progress. The left
 * button goes back through web history before closing, and the right text button reloads the page.
 */
package com.zentevex.zhuan.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.zentevex.zhuan.R;
import com.zentevex.zhuan.annotation.ViewHelper;
import com.zentevex.zhuan.annotation.ViewInject;
import com.zentevex.zhuan.utils.UtilsFragment;
import com.zentevex.zhuan.utils.UtilsWebView;
import com.zentevex.zhuan.widget.ActionBar;

public class FragmentWeb extends Fragment implements View.OnClickListener {

	@ViewInject(id = R.id.web_view)
	private WebView webView;
	@ViewInject(id = R.id.action_bar, click = true)
	private ActionBar actionBar;
	@ViewInject(id = R.id.progress_bar)
	private ProgressBar progressBar;
	/**
	 * Both fields stay null when no arguments bundle was set.
	 */
	private String WEB_URL;
	private String TITLE_NAME;

	public static Fragment instance() {
		return new FragmentWeb();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_web, container, false);
		ViewHelper.inject(this, view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			WEB_URL = bundle.getString("WebUrl");
			TITLE_NAME = bundle.getString("title");
		}
		// A missing or empty title falls back to the app name.
		actionBar.setTitleText(TextUtils.isEmpty(TITLE_NAME) ? getString(R.string.app_name) : TITLE_NAME);
		actionBar.addLeftImageView(R.drawable.back);
		actionBar.setLeftViewListener(this);
		actionBar.addRightTextView(R.string.refresh);
		actionBar.setRightTextListener(this);
		setListener();
		webView.loadUrl(TextUtils.isEmpty(WEB_URL) ? "" : WEB_URL);
	}

	private void setListener() {
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar hides at 100 and becomes visible again when a later load reports less
				// than 100.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					if (progressBar.getVisibility() == View.GONE) {
						progressBar.setVisibility(View.VISIBLE);
					}
					progressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		UtilsWebView.initDownloadListener(webView);
	}

	// Goes back in the web history, or closes the fragment (the screen, when the caller set "exit")
	private void exit() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else if (getArguments() != null && getArguments().getBoolean("exit")) {
			getActivity().finish();
		} else {
			UtilsFragment.newInstance().removeFragment(getActivity());
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Replaces the current page with a blank one when the view is torn down.
		webView.loadUrl("about:blank");
		if (getActivity() != null) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.actionbar_left_view_click:
				exit();
				break;
			case R.id.actionbar_right_text_click:
				webView.reload();
				break;
			default:
				break;
		}
	}
}
