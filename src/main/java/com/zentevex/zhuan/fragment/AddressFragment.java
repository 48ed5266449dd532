/*
 * Loads the stored name, phone and address into three text fields and posts edited values back.
 * After the activity is created, the action bar is set up and a GET fetches the current
 * AddressBean; a successful reply fills the fields. Submit requires all three fields to be
 * non-empty, then posts them. A successful reply sets the cached user's default site to 1 and
 * closes the fragment.
 */
package com.zentevex.zhuan.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.zentevex.zhuan.App;
import com.zentevex.zhuan.R;
import com.zentevex.zhuan.annotation.ViewHelper;
import com.zentevex.zhuan.annotation.ViewInject;
import com.zentevex.zhuan.bean.AddressBean;
import com.zentevex.zhuan.bean.BaseBean2;
import com.zentevex.zhuan.http.HttpManager;
import com.zentevex.zhuan.http.SimpleRequestCallback;
import com.zentevex.zhuan.utils.Logout;
import com.zentevex.zhuan.utils.UtilsFragment;
import com.zentevex.zhuan.utils.UtilsInputMethod;
import com.zentevex.zhuan.utils.UtilsToast;
import com.zentevex.zhuan.utils.UtilsUrl;
import com.zentevex.zhuan.widget.ActionBar;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * 收件地址
 * 
 */
public class AddressFragment extends BaseFragment {
	@ViewInject(id = R.id.actionbar)
	private ActionBar actionbar;
	@ViewInject(id = R.id.address_name)
	private EditText address_name;
	@ViewInject(id = R.id.address_phone)
	private EditText address_phone;
	@ViewInject(id = R.id.address_address)
	private EditText address_address;

	/**
	 * The only injected view marked click=true; onClick handles its id next to the action bar's
	 * back button.
	 */
	@ViewInject(id = R.id.address_submit,click=true)
	private View address_submit;
	private AddressBean bean;
	public static AddressFragment instance() {
		return new AddressFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootview = inflater.inflate(R.layout.fragment_address, container, false);
		ViewHelper.inject(this, rootview);
		return rootview;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs here, after onCreateView has injected the views that title and setView write to.
		init();
	}

	private void init() {
		title();
		seturl();
	}
	private void seturl() {
		String url = UtilsUrl.getAddress();
		// An error is only logged, and a reply with isSuccess() false is ignored, so in both cases
		// the fields keep their current contents.
		request = HttpManager.getGson(url, AddressBean.class, null,new SimpleRequestCallback<AddressBean>(true,this) {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logout.log("getAddress:" + error.toString());
			}

			@Override
			public void onResponse(AddressBean response) {
				super.onResponse(response);
				bean = response;
				if(bean!=null&&bean.isSuccess()){
					setView();
				}
			}
		});
	}

	/**
	 * Reached only after the response reports isSuccess().
	 */
	private void setView() {
		address_name.setText(bean.getItems().getUsername());
		address_phone.setText(bean.getItems().getMobile());
		address_address.setText(bean.getItems().getDetail());
	}

	private void title() {
		actionbar.setTitleText(R.string.dizhi);
		actionbar.addLeftImageView(R.drawable.back);
		actionbar.setLeftViewListener(this);
	}

	@Override
	protected void lazyLoad(boolean isVisibleToUser) {

	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden for either button before its action runs.
		UtilsInputMethod.hideSoftInput(getActivity());
		switch (v.getId()) {
		case R.id.actionbar_left_view_click:
			UtilsFragment.newInstance().removeFragment(getActivity());
			break;
		case R.id.address_submit://提交
			// The checks stop at the first empty field and show that field's message. For example,
			// a filled name with an empty phone shows R.string.address_tv5 and sends nothing. Text
			// that is only spaces counts as filled.
			if(TextUtils.isEmpty(address_name.getText().toString())){
				UtilsToast.toastShort(R.string.address_tv4);
				return;
			}	
			if(TextUtils.isEmpty(address_phone.getText().toString())){
				UtilsToast.toastShort(R.string.address_tv5);
				return;
			}
			if(TextUtils.isEmpty(address_address.getText().toString())){
				UtilsToast.toastShort(R.string.address_tv6);
				return;
			}
			
			setSubmit();
			break;
		}
	}

	private void setSubmit() {
		// postEditAddress returns pairs of URL and parameters; one POST is sent per key, each with
		// its own TreeMap of values.
		Map<String, TreeMap<String, String>> map = UtilsUrl.postEditAddress(address_name.getText().toString(), address_phone.getText().toString(), address_address.getText().toString());
		Iterator<String> it = map.keySet().iterator();
		while (it.hasNext()) {
			String url = it.next();
			request = HttpManager.postGson(url, BaseBean2.class,map.get(url),new SimpleRequestCallback<BaseBean2>(true,this){
				@Override
				public void onErrorResponse(VolleyError error) {
					super.onErrorResponse(error);
					Logout.log("postEditAddress:"+error.toString());
				}

				@Override
				public void onResponse(BaseBean2 response) {
					super.onResponse(response);
					// The server message is shown on both success and failure; a null body shows
					// the network failure text instead.
					if(response!=null){
						if(response.isSuccess()){
							App.getUserInfo().setDefault_site(1);
							UtilsFragment.newInstance().removeFragment(getActivity());
						}
						UtilsToast.toastShort(response.getMessage());
					}else{
						UtilsToast.toastShort(R.string.network_failure);
					}
				}});
		}

	}

	@Override
	public void OnNavigation(int position, Bundle bundle) {

	}
}
