/*
 * Renders a feedback conversation as two kinds of rows through MyBaseAdapter's newView/initView
 * split: MY rows use the right-hand layout and YOU rows the left-hand one. getItemViewType picks
 * the kind from each item's is_admin value. newView inflates the matching layout with its holder,
 * and initView binds the text, time and avatar into that holder. Both row kinds install a click
 * listener that reacts only when the item's is_status is 1: the right row shows a toast, and the
 * left row hides the keyboard and opens IntroductionFragment.
 */
package com.zentevex.zhuan.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentevex.zhuan.R;
import com.zentevex.zhuan.annotation.ViewInject;
import com.zentevex.zhuan.bean.FeedbackInfo;
import com.zentevex.zhuan.fragment.IntroductionFragment;
import com.zentevex.zhuan.utils.ImageLoaderHelper;
import com.zentevex.zhuan.utils.UtilsDate;
import com.zentevex.zhuan.utils.UtilsFragment;
import com.zentevex.zhuan.utils.UtilsInputMethod;
import com.zentevex.zhuan.utils.UtilsToast;
import com.zentevex.zhuan.widget.CircleImageView;

import java.util.List;

public class FeedbackAdapter extends MyBaseAdapter<FeedbackInfo> {
    /**
     * Fallback type for any is_admin value at or above ITEM_COUNT; it equals MY.
     */
    private static final int DEFAULT_VIEW_TYPE = 0x0;
    private static final int YOU = 0x1;
    private static final int MY = 0x0;
    /**
     * Must match the number of layouts newView handles, because getViewTypeCount returns it.
     */
    private static final int ITEM_COUNT = 0x2;


    private FragmentActivity activity;

    public FeedbackAdapter(FragmentActivity activity, List<FeedbackInfo> channelItem) {
        super(activity, channelItem);
        this.activity = activity;
    }


    @Override
    public View newView(int type, int position, View convertView, ViewGroup parent) {
        switch (type) {
            case MY:
                convertView = initConvertView(parent, R.layout.layout_feedback_right, new MyHolder(), true);
                break;

            case YOU:
                convertView = initConvertView(parent, R.layout.layout_feedback_left, new YouHolder(), true);
                break;

        }
        return convertView;
    }

    @Override
    public void initView(int type, int position, View convertView, ViewGroup parent) {
        switch (type) {
            case MY:
                setMyMessageItem(convertView, position, (MyHolder) convertView.getTag());
                break;

            case YOU:
                setYouMessageItem(convertView, position, (YouHolder) convertView.getTag());
                break;

        }
    }

    private void setMyMessageItem(View converView, int position, final MyHolder myHolder) {
        final FeedbackInfo data = getItem(position);
        myHolder.feedback_item_right_tv.setText(data.getContent());
        // getTime is multiplied by 1000L, which treats it as seconds and converts it to
        // milliseconds in long arithmetic so that large values do not overflow an int; the result
        // is formatted as yyyy-MM-dd-HH-mm.
        myHolder.tv_message_time.setText(UtilsDate.getFromat("yyyy-MM-dd-HH-mm", data.getTime() * 1000L));
        ImageLoaderHelper.get().disPlayCover(myHolder.criv_my_head_right, data.getImage());
        myHolder.ll_feedback_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data.getIs_status() == 1) {
                    UtilsToast.toastLong("可以被点击");
                }
            }
        });
    }

    private void setYouMessageItem(View converView, int position, final YouHolder youHolder) {
        final FeedbackInfo data = getItem(position);
        youHolder.feedback_item_left_tv.setText(data.getContent());
        // The row at list position 0 hides its timestamp; left rows at every other position show
        // it.
        youHolder.tv_message_time.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        youHolder.tv_message_time.setText(UtilsDate.getFromat("yyyy-MM-dd-HH-mm", data.getTime() * 1000L));
        ImageLoaderHelper.get().disPlayCover(youHolder.criv_my_head_left, data.getImage());
        youHolder.ll_feedback_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data.getIs_status() == 1) {
                    // The soft keyboard is closed before IntroductionFragment is added on top.
                    UtilsInputMethod.hideSoftInput(activity);
                    UtilsFragment.newInstance().addFragment(activity, IntroductionFragment.instance(), true);
                }
            }
        });


    }


    /**
     * Both values of the flag return the id of the item at index 0 of ts.
     */
    public int getItemId(boolean isPagerRefresh) {
        if (isPagerRefresh) {
            return ts.get(0).getId();
        } else {
            return ts.get(0).getId();
        }
    }




    @Override
    public int getItemViewType(int position) {
        // Example: is_admin 1 gives YOU, 0 gives MY, and 5 is clamped to DEFAULT_VIEW_TYPE, which
        // is MY.
        FeedbackInfo item = getItem(position);
        int itemViewType = item.getIs_admin();
        if (itemViewType >= getViewTypeCount()) {
            itemViewType = DEFAULT_VIEW_TYPE;
        }
        return itemViewType;
    }

    @Override
    public int getViewTypeCount() {
        return ITEM_COUNT;
    }

    /**
     * Holder for right-hand rows; each field is tagged through ViewInject with its layout id.
     */
    public static class MyHolder {
        @ViewInject(id = R.id.tv_message_time)
        TextView tv_message_time;
        @ViewInject(id = R.id.criv_my_head_right)
        CircleImageView criv_my_head_right;
        @ViewInject(id = R.id.feedback_item_right_tv)
        TextView feedback_item_right_tv;
        @ViewInject(id = R.id.ll_feedback_layout)
        LinearLayout ll_feedback_layout;
    }


    /**
     * Holder for left-hand rows; it shares the tv_message_time and ll_feedback_layout ids with
     * MyHolder, but its avatar and text ids differ.
     */
    public static class YouHolder {

        @ViewInject(id = R.id.tv_message_time)
        TextView tv_message_time;
        @ViewInject(id = R.id.criv_my_head_left)
        CircleImageView criv_my_head_left;
        @ViewInject(id = R.id.feedback_item_left_tv)
        TextView feedback_item_left_tv;
        @ViewInject(id = R.id.ll_feedback_layout)
        LinearLayout ll_feedback_layout;
    }

}
