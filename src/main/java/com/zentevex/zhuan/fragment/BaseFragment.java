/*
 * Base fragment that tracks whether it is both attached and visible, reporting that state to
 * lazyLoad on each change, and cancels its stored Volley request on destroy.
 */
package com.zentevex.zhuan.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.android.volley.Request;
import com.zentevex.zhuan.http.HttpManager;
import com.zentevex.zhuan.litener.OnNavigationLitener;

public abstract class BaseFragment extends Fragment implements View.OnClickListener, OnNavigationLitener {

	protected boolean isVisible;
	protected boolean isactivity;
	protected Request request;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		isactivity = true;
		isVisible = getUserVisibleHint();
		onVisible();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Hints arriving before onActivityCreated count as not visible; onActivityCreated re-reads
		// the hint later.
		isVisible = isVisibleToUser && isactivity;
		onVisible();
	}

	protected void onVisible() {
		lazyLoad(isVisible);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (request != null) {
			HttpManager.mQueue.cancelAll(request);
		}
	}

	abstract protected void lazyLoad(boolean isVisible);
}
