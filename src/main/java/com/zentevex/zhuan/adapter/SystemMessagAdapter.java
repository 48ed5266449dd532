/*
 * Shows system messages, with row creation and data access handled by MyBaseAdapter. newView
 * inflates the row through initConvertView with an annotated holder. initView binds the record at
 * that position from the inherited list ts. Messages with seedid 101, 102 or 103 get a visible
 * type label and a clickable row. Both the row and the label route a tap the same way: 101 and 103
 * send action 0 or 1 to Fragment_Placeholder and pop the current fragment, while 102 opens
 * AppViewPage_Fragment.
 */
package com.zentevex.zhuan.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentevex.zhuan.App;
import com.zentevex.zhuan.R;
import com.zentevex.zhuan.annotation.ViewInject;
import com.zentevex.zhuan.bean.SystemBean;
import com.zentevex.zhuan.fragment.AppViewPage_Fragment;
import com.zentevex.zhuan.fragment.Fragment_Placeholder;
import com.zentevex.zhuan.utils.UtilsFragment;

import java.util.List;

public class SystemMessagAdapter extends
		MyBaseAdapter<SystemBean.SystemInfo> {

	private FragmentActivity context;

	public SystemMessagAdapter(FragmentActivity act, List<SystemBean.SystemInfo> infos) {
		super(act, infos);
		this.context = act;
	}

	@Override
	public View newView(int layoutId, int position, View convertView,
			ViewGroup parent) {
		// initView reads this holder back with getTag, so initConvertView must leave it as the
		// view's tag.
		ViewHolder holder = new ViewHolder();
		convertView = initConvertView(parent, R.layout.systemmessag_item, holder);
		return convertView;
	}

	@Override
	public void initView(int layoutId, int position, View convertView,
			ViewGroup parent) {
		setMoreHolderData(layoutId, position, convertView, (ViewHolder)convertView.getTag());
	}
	
	/**
	 * Each field carries the view id it must hold; binding dereferences every field without null
	 * checks.
	 */
	class ViewHolder{
		@ViewInject(id=R.id.ll_system_parent)
		LinearLayout ll_system_parent;
		@ViewInject(id=R.id.tv_system_content)
		TextView tv_system_content;
		@ViewInject(id=R.id.tv_system_time)
		TextView tv_system_time;
		@ViewInject(id=R.id.tv_system_title)
		TextView tv_system_title;
		@ViewInject(id=R.id.tv_system_type)
		TextView tv_system_type;
	}
	
	private void setMoreHolderData(int layoutId, int position, View view,ViewHolder holder) {
		final SystemBean.SystemInfo data = ts.get(position);
		holder.tv_system_content.setText(data.getInfo());
		holder.tv_system_time.setText(data.getAdd_time());
		holder.tv_system_title.setText(data.getTitle());
		// Any other seedid hides the label and disables the row. The switch below has no case for
		// those seedids either, so a tap does nothing.
		holder.tv_system_type.setVisibility(
				data.getSeedid()==101||data.getSeedid()==102||data.getSeedid()==103?View.VISIBLE:View.GONE
				);
		holder.ll_system_parent.setEnabled(
				data.getSeedid()==101||data.getSeedid()==102||data.getSeedid()==103
				);
		holder.ll_system_parent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch(data.getSeedid()){
				case 101:
					// App.activity must be set for navigation. Otherwise the tap is ignored.
					if(App.activity!=null){
						// The action is sent before removeFragment, so the placeholder gets it
						// while the current fragment is still on the stack.
						UtilsFragment.newInstance().notifyAction(context, Fragment_Placeholder.class, 0, null);
						UtilsFragment.newInstance().removeFragment(context);
					}
					break;
				case 102:
					// The fragment is added only when App.isSign returns true for the current
					// activity.
					if(App.activity!=null&&App.isSign(App.activity, true)){
						UtilsFragment.newInstance().addFragment(context, AppViewPage_Fragment.instance(), true);
					}
					break;
				case 103:
					if(App.activity!=null){
						UtilsFragment.newInstance().notifyAction(context, Fragment_Placeholder.class, 1, null);
						UtilsFragment.newInstance().removeFragment(context);
					}
					break;
				}
			}
		});
		// The label repeats the row's routing, so tapping either one has the same effect.
		holder.tv_system_type.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch(data.getSeedid()){
				case 101:
					if(App.activity!=null){
						UtilsFragment.newInstance().notifyAction(context, Fragment_Placeholder.class, 0, null);
						UtilsFragment.newInstance().removeFragment(context);
					}
					break;
				case 102:
					if(App.activity!=null&&App.isSign(App.activity, true)){
						UtilsFragment.newInstance().addFragment(context, AppViewPage_Fragment.instance(), true);
					}
					break;
				case 103:
					if(App.activity!=null){
						UtilsFragment.newInstance().notifyAction(context, Fragment_Placeholder.class, 1, null);
						UtilsFragment.newInstance().removeFragment(context);
					}
					break;
				}
			}
		});
	}
}
