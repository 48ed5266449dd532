/*
 * Shows the computation details of one draw, picked by the gid and qishu arguments. About 200 ms
 * after the activity is created it posts a detail request. A successful answer is stored in info
 * and drawn by setview as header fields plus a collapsible table of purchase records. The refresh
 * action reruns the same request. The expand label toggles the table, and the query button opens
 * the lottery URL from the last loaded info in a web page. info is the state that setview and
 * onClick share, and it stays null until the first successful answer.
 */
package com.zentevex.zhuan.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zentevex.zhuan.App;
import com.zentevex.zhuan.MoreActivity;
import com.zentevex.zhuan.R;
import com.zentevex.zhuan.annotation.ViewHelper;
import com.zentevex.zhuan.annotation.ViewInject;
import com.zentevex.zhuan.bean.DetailBean;
import com.zentevex.zhuan.http.HttpManager;
import com.zentevex.zhuan.http.SimpleRequestCallback;
import com.zentevex.zhuan.utils.Logout;
import com.zentevex.zhuan.utils.UtilsDate;
import com.zentevex.zhuan.utils.UtilsFontGRB;
import com.zentevex.zhuan.utils.UtilsFragment;
import com.zentevex.zhuan.utils.UtilsUrl;
import com.zentevex.zhuan.widget.ActionBar;

import java.util.Map;
import java.util.TreeMap;

public class ComputationalDetailsFragment extends BaseFragment {
    @ViewInject(id = R.id.actionbar)
    private ActionBar actionbar;
    @ViewInject(id = R.id.comput_atv)
    private TextView comput_atv;//秒数
    @ViewInject(id = R.id.comput_open, click = true)
    private TextView comput_open;//展开全部
    @ViewInject(id = R.id.comput_btv)
    private TextView comput_btv;//位数
    @ViewInject(id = R.id.comput_btv2)
    private TextView comput_btv2;//第。。。期
    @ViewInject(id = R.id.comput_nubmer)
    private TextView comput_nubmer; //开奖号码
    @ViewInject(id = R.id.com_total_required)
    private TextView com_total_required;//总要用
    @ViewInject(id = R.id.comput_all)
    private LinearLayout comput_all;
    @ViewInject(id = R.id.comput_ll)
    private View comput_ll;
    @ViewInject(id = R.id.comput_query, click = true)
    private View comput_query;
    private String gid;
    private DetailBean.DetailInfo info;
    private String qishu;

    /**
     * Puts gid and qishu in the argument bundle under the keys that onCreateView reads back, so
     * the fragment should be created through this method.
     */
    public static ComputationalDetailsFragment instance(String gid, String qishu) {
        ComputationalDetailsFragment computationalDetailsFragment = new ComputationalDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("gid", gid);
        bundle.putString("qishu", qishu);
        computationalDetailsFragment.setArguments(bundle);
        return computationalDetailsFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_computationaldetails, container, false);
        ViewHelper.inject(this, view);
        gid = getArguments().getString("gid");
        qishu = getArguments().getString("qishu");
        // The content stays hidden until a successful answer makes setview show it.
        comput_ll.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        actionbar.addLeftImageView(R.drawable.back);
        actionbar.setTitleText(R.string.computational_details);
        actionbar.setLeftViewListener(this);
        actionbar.addRightTextView(R.string.refresh);
        actionbar.setRightTextListener(this);
        // The request is posted 200 ms later on the thread's looper rather than at once, so seturl
        // runs after onActivityCreated returns.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                seturl();
            }
        }, 200);
    }

    private void seturl() {
        comput_ll.setVisibility(View.GONE);
        // postDetail maps each URL to its form parameters, and one request is posted per entry;
        // each one overwrites request, so that field ends up holding the last one.
        Map<String, TreeMap<String, String>> map = UtilsUrl.postDetail(gid, qishu);
        for (String url : map.keySet()) {
            request = HttpManager.postGson(url, DetailBean.class, map.get(url), new SimpleRequestCallback<DetailBean>(true, this) {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    super.onErrorResponse(volleyError);
                    Logout.log("postDetail:" + volleyError.toString());
                }

                @Override
                public void onResponse(DetailBean response) {
                    super.onResponse(response);
                    // A null or failed response leaves info and the views as they were. After a
                    // refresh the content stays hidden, because seturl hid it first. Only the last
                    // request is cancelled in onDestroy, so an answer after that is dropped here.
                    if (response != null && response.isSuccess() && getActivity() != null) {
                        info = response.getItems();
                        setview();
                    }
                }
            });
        }
    }

    private void setview() {
        // setview needs info to be set, and it is called only after info was just assigned from a
        // successful answer.
        comput_ll.setVisibility(View.VISIBLE);
        comput_atv.setText(info.getNum_a());
        comput_open.setText(R.string.open);
        // A null or empty stage clears the period label instead of formatting it into the
        // bumber_periods string.
        if (info.getCaipiao_stage() == null || "".equals(info.getCaipiao_stage()))
            comput_btv2.setText("");
        else
            comput_btv2.setText(App.getStr(R.string.bumber_periods, info.getCaipiao_stage()));
        // With status 2 the digit-count and winning-number fields both show the waiting text, and
        // the server values are ignored.
        if (info.getStatus() == 2) {//全部正在计算中
            comput_btv.setText("等待开奖");
            comput_nubmer.setText("等待开奖");
        } else {
            comput_btv.setText(info.getNum_b());//位数
            comput_nubmer.setText(info.getPrize_num());//开奖号码
        }
        com_total_required.setText(info.getRegular_buy_max());
        // The table is collapsed and emptied before each fill, so a refresh does not stack
        // duplicate rows, and this matches the open label set just above.
        comput_all.setVisibility(View.GONE);
        comput_all.removeAllViews();
        // Starting at -1 adds a header row before the records: with 3 records the loop inflates 4
        // rows (header, then records 0 to 2), and an empty list gives the header alone.
        for (int i = -1; i < info.getRecord().size(); i++) {
            View view1 = View.inflate(getActivity(), R.layout.fragment_computation_item, null);
            TextView comput_itemtv1 = (TextView) view1.findViewById(R.id.comput_itemtv1);
            TextView comput_itemtv2 = (TextView) view1.findViewById(R.id.comput_itemtv2);
            if (i == -1) {
                comput_itemtv1.setText("夺宝时间");
                comput_itemtv2.setText("夺宝用户");
            } else {
                // Each add_time is formatted twice: once as the full timestamp, and once with the
                // pattern " > HHmmssSSS", which with the usual date letters turns 12:03:04.567
                // into " > 120304567". That second part is colored red and appended, and the whole
                // is parsed as HTML.
                String str = UtilsDate.getFromat(" > HHmmssSSS", info.getRecord().get(i).getAdd_time());
                String zbtime = UtilsFontGRB.setFontColorRED(str, "#eb6360");
                comput_itemtv1.setText(Html.fromHtml(UtilsDate.getFromat("yyyy-MM-dd HH:mm:ss.SSS", info.getRecord().get(i).getAdd_time()) + zbtime));
                comput_itemtv2.setText(info.getRecord().get(i).getNickname());
            }
            comput_all.addView(view1);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_left_view_click:
                UtilsFragment.newInstance().removeFragment(getActivity());
                break;
            case R.id.actionbar_right_text_click:
                // Refresh keeps the old info until the new answer replaces it, so the query button
                // still uses the previous URL in the meantime.
                seturl();
                break;
            case R.id.comput_open:
                // The toggle reads the table's current visibility, so it stays correct after
                // setview collapses the table.
                if (comput_all.getVisibility() == View.VISIBLE) {
                    comput_all.setVisibility(View.GONE);
                    comput_open.setText(R.string.open);
                } else {
                    comput_all.setVisibility(View.VISIBLE);
                    comput_open.setText(R.string.open2);
                }
                break;
            case R.id.comput_query:
                // Before the first successful load, or when the URL is null or empty, the button
                // does nothing.
                if (info != null && info.getCaipiao_url() != null && !"".equals(info.getCaipiao_url())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("WebUrl", info.getCaipiao_url());
                    bundle.putString("title", "彩票中心");
                    bundle.putInt("type", 1);
                    bundle.putBoolean("exit", true);
                    MoreActivity.toActivity(getActivity(), FragmentWeb.class, bundle);
                }
                break;
        }
    }

    /**
     * Both hooks are left empty; loading starts from onActivityCreated instead.
     */
    @Override
    protected void lazyLoad(boolean isVisible) {

    }

    @Override
    public void OnNavigation(int id, Bundle bundle) {

    }

}
