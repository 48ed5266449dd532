/*
 * Shows one prize draw row: the winner's details once the draw is done (status 3), or a countdown
 * until the draw. settime binds a PrizeListsInfo and picks the panel. When the countdown listener
 * fires, seturl asks the server for the winner and hands the result to Adapter_Indiana2. If this
 * row still shows the same position, it rewrites the info to status 3 and binds it again so the
 * winner panel appears.
 */
package com.zentevex.zhuan.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zentevex.zhuan.R;
import com.zentevex.zhuan.adapter.Adapter_Indiana2;
import com.zentevex.zhuan.annotation.ViewHelper;
import com.zentevex.zhuan.annotation.ViewInject;
import com.zentevex.zhuan.bean.PrizeListsBean;
import com.zentevex.zhuan.bean.Prize_userBean;
import com.zentevex.zhuan.http.HttpManager;
import com.zentevex.zhuan.http.SimpleRequestCallback;
import com.zentevex.zhuan.litener.CountDownTimerLitener;
import com.zentevex.zhuan.utils.Logout;
import com.zentevex.zhuan.utils.UtilsDate;
import com.zentevex.zhuan.utils.UtilsFontGRB;
import com.zentevex.zhuan.utils.UtilsUrl;

import java.util.Map;
import java.util.TreeMap;

public class Indiana2_Item extends FrameLayout {

    private PrizeListsBean.PrizeListsInfo info;

    @ViewInject(id = R.id.list_item_ll1)
    private View list_item_ll1;
    @ViewInject(id = R.id.list_item_ll2)
    private View list_item_ll2;
    @ViewInject(id = R.id.list_item_cv)
    private CountdownView list_item_cv;
    @ViewInject(id = R.id.list_item_winner)
    private TextView list_item_winner;
    @ViewInject(id = R.id.list_item_lucky_number)
    private TextView list_item_lucky_number;
    @ViewInject(id = R.id.list_item_participate_person)
    private TextView list_item_participate_person;
    @ViewInject(id = R.id.list_item_announced_time)
    private TextView list_item_announced_time;

    private Adapter_Indiana2 adapter_Indiana2;
    private int position;

    public Indiana2_Item(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public Indiana2_Item(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Indiana2_Item(Context context) {
        super(context);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Indiana2_Item(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.indiana2_item, this);
        // Must follow inflation so the annotated fields can be found in the inflated layout.
        ViewHelper.inject(this);
        list_item_cv.setlitener(new CountDownTimerLitener() {
            @Override
            public void onCountDownTimer(int position) {
                // The last request time lives in list_item_ll1's tag; with no tag it stays 0, so
                // the first firing always sends a request.
                long lastRequestTime = 0;
                if (list_item_ll1.getTag() != null && !TextUtils.isEmpty(list_item_ll1.getTag().toString())) {
                    lastRequestTime = Long.parseLong(list_item_ll1.getTag().toString());
                }
                // Throttles requests to at most one per 2000 ms for this row, e.g. a second firing
                // 500 ms after the first is ignored.
                if (lastRequestTime + 2000 < System.currentTimeMillis()) {
                    list_item_ll1.setTag(System.currentTimeMillis());
                    seturl(info.getId(), info.getStage_num(), position);
                }
            }
        });
    }

    public void settime(Adapter_Indiana2 adapter_Indiana2, PrizeListsBean.PrizeListsInfo info, boolean istime, int position) {
        this.info = info;
        this.adapter_Indiana2 = adapter_Indiana2;
        this.position = position;
        // A finished draw is expected to carry a user, whose id, lucky number and participation
        // count fill the winner panel.
        if (info.getStatus() == 3) {// 已开奖
            list_item_ll1.setVisibility(View.INVISIBLE);
            list_item_ll2.setVisibility(View.VISIBLE);
            UtilsFontGRB.setFontColorRED(list_item_winner, getResources().getString(R.string.winning_id), info.getUser().getUid(), "#20a2df");
            UtilsFontGRB.setFontColorRED(list_item_lucky_number, getResources().getString(R.string.lucky_number), info.getUser().getPrize_num(), "#da3651");
            list_item_participate_person.setText(String.format(getResources().getString(R.string.participate_person), info.getUser().getDuobao_num()));
            list_item_announced_time.setText(String.format(getResources().getString(R.string.announced_time), UtilsDate.getFromat("MM-dd HH:mm", info.getPrize_time())));
        } else {// 未开奖
            list_item_ll1.setVisibility(View.VISIBLE);
            list_item_ll2.setVisibility(View.INVISIBLE);
            // The target passed on is prize_time minus prize_time_surplus; CountdownView then
            // subtracts the current time to get the remaining length, and istime false only stops
            // any running countdown.
            list_item_cv.setstart(info.getPrize_time() - info.getPrize_time_surplus(), position, istime);
        }
    }

    private void seturl(String id, final String stage_num, final int position) {
        // The helper returns request parameters keyed by URL, and one POST is sent per key.
        Map<String, TreeMap<String, String>> map = UtilsUrl.postPrize_user(id, stage_num);
        for (String url : map.keySet()) {
            HttpManager.postGson(url, Prize_userBean.class, map.get(url), new SimpleRequestCallback<Prize_userBean>() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Logout.log("postPrize_user:" + error.toString());
                }

                @Override
                public void onResponse(Prize_userBean content) {
                    super.onResponse(content);
                    if (content != null && content.isSuccess() && adapter_Indiana2 != null) {
                        // The adapter is told of every successful result, whether or not this row
                        // still shows that draw.
                        adapter_Indiana2.OnIndiana(stage_num, content);
                        // settime may have rebound this row to another position while the request
                        // was pending; only a matching position is updated, so a row bound to
                        // another draw does not show this winner.
                        if (Indiana2_Item.this.position == position) {
                            info.setUser(content.getItems());
                            info.setStatus(3);
                            settime(adapter_Indiana2, info, false, position);
                        }
                    }
                }
            });
        }
    }

}
