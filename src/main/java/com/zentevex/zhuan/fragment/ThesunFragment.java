/*
 * Builds a post screen where the user writes a short text and attaches up to three images, then
 * submits them for the gid and qishu passed to instance(). init wires the text limits and calls
 * setimg, which rebuilds the image row from imgs. Picking an image returns through
 * onActivityResult, and the file is compressed in the background before its path is appended to
 * imgs. Tapping a thumbnail deletes that image. Submit validates the input and then seturl posts
 * everything through HttpManagerDownload. On success it notifies IndianaViewPagerFragment with
 * action 17 and removes itself. One loadingDialog is shared by compression and upload and is
 * closed through dismiss().
 */
package com.zentevex.zhuan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.zentevex.zhuan.App;
import com.zentevex.zhuan.R;
import com.zentevex.zhuan.annotation.ViewHelper;
import com.zentevex.zhuan.annotation.ViewInject;
import com.zentevex.zhuan.bean.BaseBean2;
import com.zentevex.zhuan.dialog.RequestCallbackDialog;
import com.zentevex.zhuan.http.HttpManagerDownload;
import com.zentevex.zhuan.task.MyAsyncTask;
import com.zentevex.zhuan.task.MyTask;
import com.zentevex.zhuan.utils.FileManager;
import com.zentevex.zhuan.utils.Logout;
import com.zentevex.zhuan.utils.UtilsDisplayMetrics;
import com.zentevex.zhuan.utils.UtilsFragment;
import com.zentevex.zhuan.utils.UtilsImage;
import com.zentevex.zhuan.utils.UtilsInputMethod;
import com.zentevex.zhuan.utils.UtilsJson;
import com.zentevex.zhuan.utils.UtilsToast;
import com.zentevex.zhuan.utils.UtilsUrl;
import com.zentevex.zhuan.widget.ActionBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ThesunFragment extends BaseFragment {
	private String gid;
	private String qishu;
	@ViewInject(id = R.id.actionbar)
	private ActionBar action_bar;
	@ViewInject(id = R.id.thesun_et)
	private EditText thesun_et;
	@ViewInject(id = R.id.thesun_img_ll)
	private LinearLayout thesun_img_ll;
	/**
	 * Local paths of the compressed images, in display order; each thumbnail's tag is an index
	 * into this list, so every change must be followed by setimg to renumber the tags. It is
	 * created in init, which must run before setimg or onActivityResult touch it.
	 */
	private List<String> imgs;
	/**
	 * onCreateView reads gid and qishu back from the arguments without checks, so the fragment
	 * should be created through this factory.
	 */
	public static ThesunFragment instance(String gid,String qishu) {
		ThesunFragment fragment = new ThesunFragment();
		Bundle bundle = new Bundle();
		bundle.putString("gid", gid);
		bundle.putString("qishu", qishu);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_thesun, container, false);
		// Fills the @ViewInject fields; init relies on them, so this must run before
		// onActivityCreated.
		ViewHelper.inject(this, view);
		gid=getArguments().getString("gid");
		qishu=getArguments().getString("qishu");
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	private void init() {
		title();
		imgs=new ArrayList<String>();
		thesun_et.addTextChangedListener(new TextWatcher() {
		    @Override  
		    public void onTextChanged(CharSequence s, int start, int before, int count)  
		    {  
		        // start+count is the caret position after the insertion; for example, typing one
		        // character at position 139 gives 140 and shows the toast. This listener only
		        // warns and removes no text.
		        if(start+count>=140){
		            UtilsToast.toastShort("最多输入140个字！");
		        }
		    }  
		      
		    @Override  
		    public void beforeTextChanged(CharSequence s, int start, int count, int after)  
		    {  
		    }  
		      
		    @Override  
		    public void afterTextChanged(Editable s)  
		    {  
		    	// Limit the input to 10 lines by dropping the character just typed
		    	if(thesun_et.getLineCount()>10){
		            String str = s.toString();  
		            int cursorStart = thesun_et.getSelectionStart();  
		            int cursorEnd = thesun_et.getSelectionEnd();  
		            // When the caret is a single point inside the text, the character just before
		            // it is removed; for "abc|d" (caret 3) the result is "ab" + "d". Otherwise the
		            // last character is removed. Because setText triggers this watcher again, the
		            // check repeats until the text fits in 10 lines.
		            if (cursorStart == cursorEnd && cursorStart < str.length()  
		                    && cursorStart >= 1){  
		                str = str.substring(0, cursorStart - 1)  
		                        + str.substring(cursorStart);  
		            }  
		            else{  
		                str = str.substring(0, s.length() - 1);  
		            }  
		            thesun_et.setText(str);  
		            // setText resets the caret, so it is placed at the end of the text.
		            thesun_et.setSelection(thesun_et.getText().length());  
		            UtilsToast.toastShort("最多输入10行！");  		    		
		    	}
		    }  
		}); 
		setimg();
		// The bottom padding equals the thumbnail width from setimg, (widthPixels − 10dp) / 4;
		// with 1080 px and 10dp = 30 px that is 262 px.
		thesun_et.setPadding(UtilsDisplayMetrics.dip2px(10), UtilsDisplayMetrics.dip2px(10), UtilsDisplayMetrics.dip2px(10), (int)((App.widthPixels-UtilsDisplayMetrics.dip2px(10))/4.0f));
	}

	private void setimg() {
		thesun_img_ll.removeAllViews();
		// Each cell is (width − 10dp) / 4 wide and 10dp shorter than that; with the numbers above
		// this gives 262 × 232 px.
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams((int)((App.widthPixels-UtilsDisplayMetrics.dip2px(10))/4.0f), (int)((App.widthPixels-UtilsDisplayMetrics.dip2px(10))/4.0f)-UtilsDisplayMetrics.dip2px(10));
		// Both branches end with the same "add" cell, so the row shows the thumbnails plus an add
		// cell only while there are fewer than three images.
		if(imgs.size()>0){
			for (int i = 0; i < imgs.size(); i++) {
				final View view = View.inflate(getActivity(), R.layout.thesun_item, null);
				final ImageView feed_img = (ImageView) view.findViewById(R.id.feed_img);
				View feed_imgd=view.findViewById(R.id.feed_imgd);
				feed_img.setImageURI(Uri.parse("file://"+imgs.get(i)));
				feed_imgd.setVisibility(View.VISIBLE);
				// The tag is the index into imgs; the add cells use -1, and OnClick parses the tag
				// to tell the two apart.
				view.setTag(i);
				view.setOnClickListener(new OnClick());
				thesun_img_ll.addView(view,params);				
			}
			if(imgs.size()<3){
				final View view = View.inflate(getActivity(), R.layout.thesun_item, null);
				final ImageView feed_img = (ImageView) view.findViewById(R.id.feed_img);
				View feed_imgd=view.findViewById(R.id.feed_imgd);
				feed_img.setImageResource(R.drawable.add_img);
				feed_imgd.setVisibility(View.GONE);
				view.setTag(-1);
				view.setOnClickListener(new OnClick());
				thesun_img_ll.addView(view,params);				
			}
		}else{
			final View view = View.inflate(getActivity(), R.layout.thesun_item, null);
			final ImageView feed_img = (ImageView) view.findViewById(R.id.feed_img);
			View feed_imgd=view.findViewById(R.id.feed_imgd);
			feed_img.setImageResource(R.drawable.add_img);
			feed_imgd.setVisibility(View.GONE);
			view.setTag(-1);
			view.setOnClickListener(new OnClick());
			thesun_img_ll.addView(view,params);			
		}
	}

	private void title() {
		action_bar.setTitleText(R.string.thesun_title);
		action_bar.addLeftImageView(R.drawable.back);
		action_bar.addRightTextView(R.string.submit);
		action_bar.setLeftViewListener(this);
		action_bar.setRightTextListener(this);
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden for every click, including back and submit.
		UtilsInputMethod.hideSoftInput(getActivity());
		switch (v.getId()) {
		case R.id.actionbar_left_view_click:
			UtilsFragment.newInstance().removeFragment(getActivity());
			break;
		case R.id.actionbar_right_text_click:
			// The checks run in order (empty text, fewer than 5 characters, no image), and only
			// the first failing one shows a toast.
			if(TextUtils.isEmpty(thesun_et.getText())){
				UtilsToast.toastShort("写点啥呗~！");
			}else if(thesun_et.getText().length()<5){
				UtilsToast.toastShort("文字必须大于5个~！");
			}else if(imgs.size()<=0){
				UtilsToast.toastShort("至少上传一张图片~！");
			}else{
				seturl();
			}
			break;
		default:
			break;
		}
	}

	private void seturl() {
		// The map holds one request per key, the key being passed as the post target; each entry
		// shows the dialog and its callback dismisses it.
		Map<String, RequestParams> map = UtilsUrl.postPrize_show(gid, qishu,
				thesun_et.getText().toString(),imgs);
		Set<String> keys = map.keySet();
		for (String key : keys) {
			loadingDialog.show();
			HttpManagerDownload.post(
					map.get(key),
					key,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							dismiss();
							BaseBean2 bback = UtilsJson.getObject(
									responseInfo.result, BaseBean2.class);
							if (bback != null) {
								if (bback.isSuccess()) {
									Bundle b=new Bundle();
									b.putString("gid", gid);
									b.putString("qishu", qishu);
									// Sends action 17 with the same gid and qishu before this
									// fragment removes itself.
									UtilsFragment.newInstance().notifyAction(getActivity(), IndianaViewPagerFragment.class, 17, b);
									UtilsFragment.newInstance().removeFragment(getActivity());
									UtilsToast.toastShort("晒单成功~！");
								} else {
									UtilsToast.toastShort(bback.getMessage());
								}
							} else {
								UtilsToast.toastShort(R.string.network_failure);
							}
						}

						@Override
						public void onFailure(HttpException error,
								String msg) {
							UtilsToast.toastShort(R.string.network_failure);
							dismiss();
						}
					});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// Request code 2 matches the openPhoto call in OnClick.
			case 2:
				if (data != null && data.getData() != null) {
					compressImage(UtilsImage.getUriPath(getActivity(), data.getData()));
				} else {
					UtilsToast.toastShort("图片不可用~！");
				}
				break;
			}
		}
	}
	private RequestCallbackDialog loadingDialog;
	/**
	 * Set when a compression starts and cleared once its result is handled; the result is appended
	 * only while this is true.
	 */
	private boolean compressPending;
	private void compressImage(final String f) {
		compressPending = true;
		// The dialog is created only while the fragment is attached, so it can still be null
		// later; dismiss checks for that.
		if (isAdded()) {
			if (loadingDialog == null) {
				loadingDialog = new RequestCallbackDialog(getActivity(), null);
			}
			loadingDialog.show();
		}

		MyAsyncTask.executor(new MyTask.OperateResultListener<String>() {
			@Override
			public String operate() {
				// The millisecond suffix gives each compressed file a distinct name.
				return UtilsImage.compressImage(f, "thesun" + System.currentTimeMillis());
			}

			@Override
			public void result(String t) {
				Logout.log("result");
				// The result is accepted only if a path came back and the file exists on disk.
				if (!TextUtils.isEmpty(t) && new File(t).exists()) {
					if (compressPending) {
						Logout.log(t);
						imgs.add(t);
						dismiss();
						setimg();
						compressPending = false;
					}
				} else {
					UtilsToast.toastShort("图片不存在~！");
					compressPending = false;
					dismiss();

				}
			}
		});
	}

	/**
	 * Closes the shared dialog only if it was created and is showing.
	 */
	public void dismiss() {
		if (loadingDialog != null && loadingDialog.isShow()) {
			loadingDialog.dismiss();
		}
	}
	/**
	 * Handles taps on the image cells: tag -1 opens the photo picker with request code 2, and any
	 * other tag deletes that file, removes it from imgs and rebuilds the row. Because pst is an
	 * int, remove(int) takes the element out by index.
	 */
	class OnClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			int pst=Integer.parseInt(v.getTag().toString());
			if(-1==pst){
				UtilsImage.openPhoto(ThesunFragment.this, 2);
			}else{
				FileManager.deletefile(imgs.get(pst));
				imgs.remove(pst);
				setimg();
			}
		}
		
	}

	@Override
	protected void lazyLoad(boolean isVisibleToUser) {

	}

	@Override
	public void OnNavigation(int index, Bundle bundle) {

	}
}
