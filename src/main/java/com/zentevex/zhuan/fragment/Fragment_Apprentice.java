/*
 * Apprentice-recruiting screen that shows the signed-in user's invite id, pupil count, count and
 * money totals, plus buttons for the skills page, sharing an invite and income statistics.
 * setview(boolean) controls the data: false clears the cached Pupil and shows placeholders, while
 * true shows placeholders and fetches PupilBean only if nothing is cached. lazyLoad (on
 * visibility) and OnNavigation call it according to App.isSign, and the four-argument setview
 * writes to the views only while the fragment is added.
 */
package com.zentevex.zhuan.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zentevex.zhuan.App;
import com.zentevex.zhuan.R;
import com.zentevex.zhuan.annotation.ViewHelper;
import com.zentevex.zhuan.annotation.ViewInject;
import com.zentevex.zhuan.bean.PupilBean;
import com.zentevex.zhuan.http.HttpManager;
import com.zentevex.zhuan.http.SimpleRequestCallback;
import com.zentevex.zhuan.litener.OnNavigationLitener;
import com.zentevex.zhuan.preference.ConfigName;
import com.zentevex.zhuan.preference.PreferenceManager;
import com.zentevex.zhuan.utils.UtilsDisplayMetrics;
import com.zentevex.zhuan.utils.UtilsFragment;
import com.zentevex.zhuan.utils.UtilsIntent;
import com.zentevex.zhuan.utils.UtilsShare;
import com.zentevex.zhuan.utils.UtilsUrl;
import com.zentevex.zhuan.widget.ActionBar;
import com.zentevex.zhuan.widget.MarqueeTextView;

// 收徒页面
public class Fragment_Apprentice extends BaseFragment implements OnNavigationLitener {
	@ViewInject(id = R.id.action_bar, click = false)
	private ActionBar action_bar;

	@ViewInject(id = R.id.apprentice_iv, click = false)
	private View apprentice_iv;

	@ViewInject(id = R.id.appren_bt1, click = true)
	private View appren_bt1;
	@ViewInject(id = R.id.appren_bt2, click = true)
	private View appren_bt2;
	@ViewInject(id = R.id.appren_ljst, click = false)
	private TextView appren_ljst;
	@ViewInject(id = R.id.appren_ljjl, click = false)
	private TextView appren_ljjl;
	@ViewInject(id = R.id.appren_ljtc, click = false)
	private TextView appren_ljtc;
	@ViewInject(id = R.id.appren_userll, click = true)
	private View appren_userll;

	@ViewInject(id = R.id.appren_mtv, click = false)
	private MarqueeTextView appren_mtv;
	/**
	 * Null until a successful fetch, and reset to null on sign-out. While it is set, lazyLoad
	 * makes no new request.
	 */
	private PupilBean.Pupil items;

	public static Fragment instance() {
		return new Fragment_Apprentice();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_apprentice, container, false);
		ViewHelper.inject(this, view);
		// Placeholders are shown right after injection, before any data exists.
		setview(false);
		ViewGroup.LayoutParams params = apprentice_iv.getLayoutParams();
		params.width = App.widthPixels - UtilsDisplayMetrics.dip2px(40);
		// The banner keeps a 720:115 ratio at full width minus 40 dp. For example, 1080 px width
		// with a 120 px margin gives 960 px, so the height is 115 * 960 / 720 = 153.
		params.height = (int) (115f * (App.widthPixels - UtilsDisplayMetrics.dip2px(40)) / 720f);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void setview(boolean isLoading) {
		if (isLoading) {
			if (items == null) {
				setview("收徒(未登录)", "0", "0", "0.00");
				// Network errors are ignored, so the placeholders stay on screen.
				request = HttpManager.getGson(UtilsUrl.getPupil(), PupilBean.class, null,
				        new SimpleRequestCallback<PupilBean>() {
					        @Override
					        public void onErrorResponse(VolleyError error) {
					        }

					        @Override
					        public void onResponse(PupilBean response) {
						        super.onResponse(response);
						        if (response != null && response.isSuccess()) {
							        items = response.getItems();
						        }
						        // A failed or unsuccessful response leaves items null and shows
						        // the placeholders again.
						        if (items == null) {
							        setview("收徒(未登录)", "0", "0", "0.00");
						        } else {
							        setview(items.getInviter_id(), "" + items.getPupil_num(), items.getPupi_cash_num()
							                + "", items.getPupil_money());
						        }
					        }
				        });
			}
		} else {
			items = null;
			setview("收徒(未登录)", "0", "0", "0.00");
		}
	}

	private void setview(String userid, String ljst, String wcdh, String ljtc) {
		// The response can arrive after the fragment is detached, and this check avoids touching
		// its views then.
		if (isAdded()) {
			appren_ljst.setText(ljst);
			appren_ljjl.setText(wcdh);
			appren_ljtc.setText(ljtc);
			// The marquee shows the stored pupil message, or the loading text when none is stored.
			if (TextUtils.isEmpty(PreferenceManager.getPupil_msg())) {
				appren_mtv.setText(App.getStr(R.string.loading));
			} else {
				appren_mtv.setText(PreferenceManager.getPupil_msg());
			}
			action_bar.setTitleText(App.getStr(R.string.appren_id, userid));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.actionbar_left_view_click:
				UtilsFragment.newInstance().removeFragment(getActivity());
				break;
			case R.id.appren_userll:
				if (App.isSign(getActivity(), true)) {
					UtilsFragment.newInstance().addFragment(getActivity(),
					        IncomeStatisticsFragment.instance(2), true);
				}
				break;
			case R.id.appren_bt1:
				UtilsFragment.newInstance().addFragment(getActivity(), ApprenticeSkillsFragment.instance(), true);
				break;
			case R.id.appren_bt2:
				// Set before the sign-in check, so it changes even when no share happens.
				UtilsShare.Share_TYPE2 = "-2";
				if (App.isSign(getActivity(), true)) {
					UtilsIntent.getShare(getActivity(), "不一样的赚钱方式 !",
					        "新用户注册送3元 ; 满10元兑换 !",
					        "http://share-assets.example/wq_st_share.png", UtilsUrl.getAppren(),
					        ConfigName.SHARE_APPRENTICE);
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void lazyLoad(boolean isVisibleToUser) {
		// Does nothing while hidden. When signed in it fetches only if nothing is cached, and when
		// signed out it clears the data.
		if (isVisibleToUser) {
			if (App.isSign(getActivity(), false)) {
				if (items == null) {
					setview(true);
				}
			} else {
				setview(false);
			}
		}
	}

	@Override
	public void OnNavigation(int tag, Bundle arg) {
		// Refetches (if nothing is cached) or clears, depending on the current sign-in state.
		setview(App.isSign(getActivity(), false));
	}
}
