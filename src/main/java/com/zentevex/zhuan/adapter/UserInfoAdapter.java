/*
 * Builds a fixed settings menu with one row per entry of the user_info string array. Row 0 shows a
 * push switch and every other row shows a right-hand area. The switch is shown checked when
 * PreferenceManager.getPushOnOff() is false. A tap on the switch or its container goes through
 * changeOnOff. When the user is signed in and getPushOnOff() is false, changeOnOff asks for
 * confirmation in a dialog first. Otherwise it calls setPushOnOff and toggles the switch at once.
 */
package com.zentevex.zhuan.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentevex.zhuan.App;
import com.zentevex.zhuan.R;
import com.zentevex.zhuan.dialog.JPushDialogHint;
import com.zentevex.zhuan.preference.PreferenceManager;
import com.zentevex.zhuan.utils.UtilsDisplayMetrics;
import com.zentevex.zhuan.widget.SwitchView;

/**
 * This is a fixed menu: its row count comes from the user_info string array. imgs has six entries,
 * so that array may hold at most six items, or getView throws ArrayIndexOutOfBoundsException.
 */
public class UserInfoAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	private String[] topText;
	/**
	 * Icons are indexed by row position in the same order as user_info, with index 0 for the push
	 * row.
	 */
	private int[] imgs = { R.drawable.push_on_off, R.drawable.ic_system_message,
			R.drawable.ic_advisory_feedback, R.drawable.ic_update,
			R.drawable.ic_cache, R.drawable.ic_user_shdz };

	/**
	 * Created on first need and then reused, so its confirm action keeps the switch passed at
	 * creation time.
	 */
	private JPushDialogHint dialogHint;
	private Context context;

	public UserInfoAdapter(Context context) {
		this.mInflater = LayoutInflater.from(context);
		this.topText = context.getResources().getStringArray(
				R.array.user_info);
		this.context = context;
	}

	public int getCount() {
		return this.topText.length;
	}

	public Object getItem(int position) {
		return Integer.valueOf(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		Holder holder;
		if (convertView == null) {
			holder = new UserInfoAdapter.Holder();
			convertView = mInflater.inflate(R.layout.layout_commodity, null);
			holder.tvTop = ((TextView) convertView.findViewById(R.id.tv_top));
			holder.iv_left = ((ImageView) convertView.findViewById(R.id.iv_left));
			holder.ll_right = ((LinearLayout) convertView
					.findViewById(R.id.ll_right));
			holder.ll_onoff = ((LinearLayout) convertView
					.findViewById(R.id.ll_onoff));
			holder.iv_push_message = (SwitchView) convertView
					.findViewById(R.id.iv_push_message);
			convertView.setTag(holder);
		} else {
			holder = (UserInfoAdapter.Holder) convertView.getTag();
		}
		// The icon's existing layout params are resized to 30dp square on every bind.
		ViewGroup.LayoutParams layoutParams = holder.iv_left
				.getLayoutParams();
		layoutParams.width = UtilsDisplayMetrics.dip2px(30f);
		layoutParams.height = UtilsDisplayMetrics.dip2px(30f);
		holder.tvTop.setText(this.topText[position]);
		holder.iv_left.setImageResource(this.imgs[position]);
		// Both visibilities are set on every bind because rows are recycled between row 0 and the
		// others.
		holder.ll_right.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
		holder.ll_onoff.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
		if (position == 0) {
			holder.iv_push_message.setChecked(PreferenceManager
					.getPushOnOff() ? false : true);
			// The anonymous listeners need an effectively final reference to the holder.
			final Holder holder1 = holder;
			holder.ll_onoff.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					changeOnOff(holder1.iv_push_message);
				}
			});
			holder.iv_push_message.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					changeOnOff(holder1.iv_push_message);
				}
			});
		}
		return convertView;
	}

	private void changeOnOff(final SwitchView iv_push_message) {
		// context must be a FragmentActivity, or this cast throws.
		if (App.isSign((FragmentActivity) context, true)) {
			// Only this case shows the dialog, and the return skips the direct flip. Confirming
			// the dialog then calls setPushOnOff, toggles the switch and dismisses the dialog.
			if (!(PreferenceManager.getPushOnOff())) {
				if (dialogHint == null)
					dialogHint = new JPushDialogHint(context,
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									PreferenceManager.setPushOnOff();
									iv_push_message.toggle();
									dialogHint.dismiss();
								}
							});
				// The isShowing check stops a repeated tap from showing the dialog twice.
				if (!dialogHint.isShowing())
					dialogHint.show();
				return;
			}
		}
		// This is reached when the user is not signed in or getPushOnOff() is true, and it flips
		// without asking.
		PreferenceManager.setPushOnOff();
		iv_push_message.toggle();
	}

	/**
	 * Stored as the row's tag so that recycled rows skip the findViewById calls.
	 */
	static class Holder {
		public ImageView iv_left;
		public SwitchView iv_push_message;
		public LinearLayout ll_onoff;
		public LinearLayout ll_right;
		public TextView tvTop;
	}
}
