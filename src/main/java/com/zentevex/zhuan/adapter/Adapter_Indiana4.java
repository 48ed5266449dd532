/*
 * Binds a list of My_listsInfo entries to rows of fragment_indiana4_item and picks one of three
 * looks by the entry's status. Status 3 shows the prize number, the announce time and the winner
 * details. Status 2 shows a full progress bar with a fixed label. Any other status shows purchase
 * progress as now/max. Callers supply data through notifyDataSetChanged(List), which swaps the
 * backing list and refreshes. The winner section compares the entry's user uid with
 * App.getUserInfo() to decide whether a label appears and whether a tap opens ThesunFragment.
 */
package com.zentevex.zhuan.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zentevex.zhuan.App;
import com.zentevex.zhuan.R;
import com.zentevex.zhuan.bean.My_listsBean;
import com.zentevex.zhuan.fragment.ThesunFragment;
import com.zentevex.zhuan.utils.ImageLoaderHelper;
import com.zentevex.zhuan.utils.UtilsDate;
import com.zentevex.zhuan.utils.UtilsFontGRB;
import com.zentevex.zhuan.utils.UtilsFragment;

import java.util.ArrayList;
import java.util.List;

public class Adapter_Indiana4 extends BaseAdapter {

    private Context context;
    /**
     * Starts empty, so getCount is 0 until notifyDataSetChanged(List) supplies data; new data
     * replaces the list as a whole rather than being merged into it.
     */
    private List<My_listsBean.My_listsInfo> list;

    public Adapter_Indiana4(Context context) {
        this.context = context;
        list = new ArrayList<My_listsBean.My_listsInfo>();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every child view below comes from the holder returned for the fragment_indiana4_item
        // layout, whichever status branch runs.
        final ViewHolder holder = ViewHolder.get(context, convertView, parent,
                R.layout.fragment_indiana4_item, position);

        TextView info_winning_id = holder.getView(R.id.info_winning_id),
                info_the_berserk = holder.getView(R.id.info_the_berserk),
                info_winning_number = holder.getView(R.id.info_winning_number),
                info_announced_time = holder.getView(R.id.info_announced_time),
                bers_item_name = holder.getView(R.id.bers_item_name),
                bers_item_total_required = holder.getView(R.id.bers_item_total_required),
                bers_item_the_berserk = holder.getView(R.id.bers_item_the_berserk);

        ImageView bers_item_iv = holder.getView(R.id.bers_item_iv);

        ProgressBar bers_item_progressBar = holder.getView(R.id.bers_item_progressBar);

        TextView bers_item_lucky_number = holder.getView(R.id.bers_item_lucky_number),
                bers_item_announced_time = holder.getView(R.id.bers_item_announced_time);

        View berse_item_pbll = holder.getView(R.id.berse_item_pbll);
        View berse_item_luckyll = holder.getView(R.id.berse_item_luckyll);
        View bers_userinfo = holder.getView(R.id.bers_userinfo);

        final My_listsBean.My_listsInfo info = list.get(position);
        // Status 3 hides the progress block and shows the lucky-number block and the winner info.
        if (info.getStatus() == 3) {
            // Only the current user's own winning entry shows info_winning_number; the text is
            // thesun_title3 when isshow is "1" and thesun_title2 otherwise.
            if (info.getUser().getUid().equals(App.getUserInfo().getUserid())) {
                if ("1".equals(info.getIsshow())) {
                    info_winning_number.setText(R.string.thesun_title3);
                } else {
                    info_winning_number.setText(R.string.thesun_title2);
                }
                info_winning_number.setVisibility(View.VISIBLE);
            } else {
                info_winning_number.setVisibility(View.GONE);
            }
            berse_item_pbll.setVisibility(View.GONE);
            berse_item_luckyll.setVisibility(View.VISIBLE);
            UtilsFontGRB.setFontColorRED(bers_item_lucky_number, context.getString(R.string.lucky_number), info.getPrize_num(), "#eb6360");
            // prize_time is formatted by UtilsDate.getFromat with the pattern yyyy-MM-dd HH:mm:ss,
            // and the result fills the announced_time format string.
            bers_item_announced_time.setText(String.format(context.getResources().getString(R.string.announced_time), UtilsDate.getFromat("yyyy-MM-dd HH:mm:ss", info.getPrize_time())));
            bers_userinfo.setVisibility(View.VISIBLE);
            // A tap on the winner area acts only when the winner is the current user and isshow is
            // not "1"; it then opens ThesunFragment for this entry's id and stage number. The cast
            // requires the adapter's context to be a FragmentActivity.
            bers_userinfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (info.getUser().getUid().equals(App.getUserInfo().getUserid())) {
                        //判断是否晒单
                        if (!"1".equals(info.getIsshow())) {
                            UtilsFragment.newInstance().addFragment((FragmentActivity) context, ThesunFragment.instance(info.getId(), info.getStage_num()), true);
                        }
                    }
                }
            });

            info_winning_id.setText(String.format(context.getResources().getString(R.string.winning_id), info.getUser().getUid()));
            UtilsFontGRB.setFontColorRED(info_the_berserk, context.getResources().getString(R.string.the_berserk2), info.getUser().getDuobao_num(), "#eb6360");
            info_announced_time.setVisibility(View.GONE);
        } else if (info.getStatus() == 2) {
            UtilsFontGRB.setFontColorRED(bers_item_total_required, context.getString(R.string.lucky_number), context.getString(R.string.is_the_lottery), "#eb6360");
            bers_item_progressBar.setMax(1);
            bers_item_progressBar.setProgress(1);
            bers_userinfo.setVisibility(View.GONE);
            berse_item_pbll.setVisibility(View.VISIBLE);
            berse_item_luckyll.setVisibility(View.GONE);
        } else {
            // Other statuses render "now/max" with the now part coloured, and the bar uses the
            // same two numbers; for example, now 30 and max 100 gives the text 30/100 and a bar
            // 30% full.
            bers_item_total_required.setText(Html.fromHtml(String.format(context.getResources().getString(R.string.lottery_schedule),UtilsFontGRB.setFontColorRED(String.valueOf(info.getRegular_buy_now()), "#eb6360") + "/" + String.valueOf(info.getRegular_buy_max()))));
            bers_item_progressBar.setMax(info.getRegular_buy_max());
            bers_item_progressBar.setProgress(info.getRegular_buy_now());
            bers_userinfo.setVisibility(View.GONE);
            berse_item_pbll.setVisibility(View.VISIBLE);
            berse_item_luckyll.setVisibility(View.GONE);
        }

        ImageLoaderHelper.get().disPlayImage(bers_item_iv, info.getThumb());

        // The string form of setFontColorRED colours the stage number #444444 and puts it before
        // the title, and Html.fromHtml parses the combined text as markup.
        bers_item_name.setText(Html.fromHtml(UtilsFontGRB.setFontColorRED(App.getStr(R.string.bumber_periods, info.getStage_num()), "#444444") + info.getTitle()));

        UtilsFontGRB.setFontColorRED(bers_item_the_berserk, context.getResources().getString(R.string.the_berserk2), info.getTotal_num(), "#1d89dc");
        return holder.getConvertView();
    }

    /**
     * Stores the caller's list reference itself, so later changes the caller makes to that list
     * show up on the next refresh.
     */
    public void notifyDataSetChanged(List<My_listsBean.My_listsInfo> list) {
        this.list = list;
        super.notifyDataSetChanged();
    }

}
