/*
 * Lets the user exchange account balance for one of three payout kinds, chosen by index 1, 2 or 3,
 * each with its own six amounts shown in a grid. initView builds the grid and calls setview with
 * the index from the arguments. setview swaps the amounts, labels and input fields and clears the
 * selection. A grid tap calls chanageSelectionText, which stores selectionMoney and enables submit
 * only when the amount is below the balance. Submit validates with isAccount then isName, and
 * exc_submit posts the request and finishes the activity with RESULT_OK on success or after the
 * sign-out dialog. index and selectionMoney are the shared state.
 */
package com.zentevex.zhuan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.zentevex.zhuan.App;
import com.zentevex.zhuan.R;
import com.zentevex.zhuan.adapter.FactoryAdapter;
import com.zentevex.zhuan.annotation.ViewHelper;
import com.zentevex.zhuan.annotation.ViewInject;
import com.zentevex.zhuan.bean.UserBean;
import com.zentevex.zhuan.dialog.DialogSystem;
import com.zentevex.zhuan.http.HttpManager;
import com.zentevex.zhuan.http.SimpleRequestCallback;
import com.zentevex.zhuan.litener.OnDialogClickListener;
import com.zentevex.zhuan.preference.PreferenceManager;
import com.zentevex.zhuan.utils.Logout;
import com.zentevex.zhuan.utils.UtilsFontGRB;
import com.zentevex.zhuan.utils.UtilsFragment;
import com.zentevex.zhuan.utils.UtilsInputMethod;
import com.zentevex.zhuan.utils.UtilsMatches;
import com.zentevex.zhuan.utils.UtilsToast;
import com.zentevex.zhuan.utils.UtilsUrl;
import com.zentevex.zhuan.widget.ActionBar;

import java.text.DecimalFormat;
import java.util.Map;
import java.util.TreeMap;

public class ExchangeFragmentNew extends Fragment implements View.OnClickListener {
    @ViewInject(id = R.id.action_bar)
    private ActionBar action_bar;            // 标题栏
    @ViewInject(id = R.id.exchange_tv1, click = true)
    private TextView exchange_tv1;            //话费
    @ViewInject(id = R.id.exchange_tv2, click = true)
    private TextView exchange_tv2;            // 夺宝币
    @ViewInject(id = R.id.exchange_tv3, click = true)
    private TextView exchange_tv3;            // 支付宝
    @ViewInject(id = R.id.exchange_input1)
    private TextView exchange_input1;            //tip
    @ViewInject(id = R.id.exchange_input2)
    private TextView exchange_input2;            //tip
    @ViewInject(id = R.id.ex_balance)
    private TextView ex_balance;            // 账户余额
    @ViewInject(id = R.id.tv_selection)
    private TextView tv_selection;            // 当前选择
    @ViewInject(id = R.id.tv_submit, click = true)
    private TextView tv_submit;            // 提交
    @ViewInject(id = R.id.exc_pay_account)
    private EditText exc_pay_account;            // 输入账号 支付宝为账号
    @ViewInject(id = R.id.exc_pay_name)
    private EditText exc_pay_name;            // 输入号码
    @ViewInject(id = R.id.exchange_mll)
    private LinearLayout exchange_mll;
    @ViewInject(id = R.id.ll_input_exchange)
    private LinearLayout ll_input_exchange;
    @ViewInject(id = R.id.money_title)
    private TextView money_title;
    @ViewInject(id = R.id.money_info)
    private TextView money_info;
    @ViewInject(id = R.id.grid_view)
    private GridView gridView;
    private FactoryAdapter adapter;
    private Request request;
    private int selectionMoney;
    /**
     * The same ternary is used everywhere to pick an array: index 3 takes moneyZhiFuBao, 1 takes
     * moneyHuaFei and any other value takes moneyDuoBaoBi. Grid positions index into the chosen
     * array, so the adapter must hold that same array.
     */
    private int[] moneyHuaFei = {20, 30, 50, 100, 500, 1000};
    private int[] moneyDuoBaoBi = {10, 30, 50, 100, 500, 1000};
    private int[] moneyZhiFuBao = {30, 50, 100, 500, 1000, 5000};
    /**
     * Starting at -1 makes the first setview call always apply, because no tab number equals it.
     */
    private int index = -1;

    /**
     * Stores the starting tab under the key that initView reads.
     */
    public static Fragment instance(int index) {
        ExchangeFragmentNew exchangeFragment = new ExchangeFragmentNew();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        exchangeFragment.setArguments(bundle);
        return exchangeFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exchange, container, false);
        ViewHelper.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        action_bar.addLeftImageView(R.drawable.back);
        action_bar.addRightTextView(R.string.record);
        action_bar.setRightTextListener(this);
        action_bar.setLeftViewListener(this);
        initView(savedInstanceState);
    }

    private void setview(int i) {
        // Tapping the tab that is already active does nothing, which keeps the current selection
        // and the typed fields.
        if (i != index) {
            this.index = i;
            adapter.addData(i == 3 ? moneyZhiFuBao : i == 1 ? moneyHuaFei : moneyDuoBaoBi);
            // On tab 3 with a saved account and name, or on tab 1 with a saved mobile number, the
            // fields are filled and locked. On tab 1 both fields get the same number, which
            // satisfies the match check in isName. In every other case both fields are unlocked
            // and cleared.
            if (i == 3 && !TextUtils.isEmpty(App.getUserInfo().getAlipayaccount()) && !
                    TextUtils.isEmpty(App.getUserInfo().getAlipayname())) {
                exc_pay_account.setEnabled(false);
                exc_pay_name.setEnabled(false);
                exc_pay_account.setText(App.getUserInfo().getAlipayaccount());
                exc_pay_name.setText(App.getUserInfo().getAlipayname());
            }else if(i == 1 && !TextUtils.isEmpty(App.getUserInfo().getUser_mobile())){
                exc_pay_account.setEnabled(false);
                exc_pay_name.setEnabled(false);
                exc_pay_account.setText(App.getUserInfo().getUser_mobile());
                exc_pay_name.setText(App.getUserInfo().getUser_mobile());
            } else {
                exc_pay_name.setEnabled(true);
                exc_pay_account.setText("");
                exc_pay_name.setText("");
                exc_pay_account.setEnabled(true);
            }
            money_title.setText(i == 3 ? R.string.money_title1 : i == 1 ? R.string.money_title2 : R.string.money_title3);
            money_info.setText(i == 3 ? R.string.money_info1 : i == 1 ? R.string.money_info2 : R.string.money_info3);
            exchange_tv1.setTextColor(App.getResourcesColor(i == 1 ? R.color.ceb6360 : R.color.c999999));
            exchange_tv2.setTextColor(App.getResourcesColor(i == 2 ? R.color.ceb6360 : R.color.c999999));
            exchange_tv3.setTextColor(App.getResourcesColor(i == 3 ? R.color.ceb6360 : R.color.c999999));
            exchange_input1.setText(i == 3 ? R.string.exchang_tv1 : R.string.exchang_tv4);
            exchange_input2.setText(i == 3 ? R.string.exchang_tv2 : R.string.exchang_tv5);
            exc_pay_account.setHint(i == 3 ? R.string.pay_account : R.string.exchang_tv6);
            exc_pay_name.setHint(i == 3 ? R.string.pay_name : R.string.exchang_tv7);
            // Tab 3 takes a text name, while the other tabs get a phone keypad for the repeated
            // number.
            exc_pay_name.setInputType(i == 3 ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_PHONE);
            // Tab 2 hides the account inputs, and isAccount and isName accept anything when index
            // is 2.
            ll_input_exchange.setVisibility(i == 2 ? View.GONE : View.VISIBLE);
            // Switching tabs drops any earlier grid choice, so submit goes back to its disabled,
            // select-an-amount state.
            chanageSelectionText(-1);
        }
    }

    /**
     * Position -1 means nothing is chosen. Otherwise it is a grid position in the array of the
     * current index, and it sets selectionMoney, the price text and the submit button.
     */
    private void chanageSelectionText(int position) {
        String money = "";
        // When a position is chosen, this balance string is parsed as a float further down, so it
        // must hold a number.
        String balance = App.getUserInfo().getMoney();
        if (position != -1) {
            selectionMoney = index == 3 ? moneyZhiFuBao[position] : index == 1 ? moneyHuaFei[position] : moneyDuoBaoBi[position];
            // Tabs other than 3 show a fixed price for each amount: 10 gives "9.8", 20 gives
            // "19.5", 30 gives "29.00", and so on up to 1000, which gives "928.00". Picking 100 on
            // tab 1 shows 95.00. An amount not in the table shows an empty string.
            if (index != 3)
                money = String.valueOf(selectionMoney == 10 ? 9.8 : selectionMoney == 20 ? 19.5 : selectionMoney == 30 ? "29.00" :
                        selectionMoney == 50 ? "48.00" : selectionMoney == 100 ? "95.00" : selectionMoney == 500 ? "468.00" :
                                selectionMoney == 1000 ? "928.00" : "");
            else {
                // Tab 3 shows the amount itself with two decimals: 500 becomes "500.00".
                DecimalFormat df = new DecimalFormat("##0.00");
                String que = df.format(Float.parseFloat(String.valueOf(selectionMoney)));
                money = String.valueOf(que);
            }
        }
        if (position != -1) {
            // The check uses the face amount, not the price shown, and a strict less-than: with a
            // balance of "100", choosing 100 disables submit while choosing 50 enables it.
            float money1 = index == 3 ? moneyZhiFuBao[position] : index == 1 ? moneyHuaFei[position] : moneyDuoBaoBi[position];
            if (money1 < Float.valueOf(balance)) {
                tv_submit.setEnabled(true);
                tv_submit.setBackgroundResource(R.drawable.btn_ceb6360);
                tv_submit.setText(R.string.submit);
            } else {
                tv_submit.setEnabled(false);
                tv_submit.setBackgroundResource(R.drawable.bg_ccccccc);
                tv_submit.setText(R.string.submit_no);
            }
        } else {
            tv_submit.setEnabled(false);
            tv_submit.setBackgroundResource(R.drawable.bg_ccccccc);
            tv_submit.setText(R.string.submit_selection);
        }
        // The needed amount reads 0.00 while nothing is chosen, and the balance line is redrawn on
        // every call.
        UtilsFontGRB.setFontColorRED(tv_selection, App.getAppResource().getString(R.string.xuyao), position == -1 ? "0.00" : money);
        UtilsFontGRB.setFontColorRED(ex_balance, App.getAppResource().getString(R.string.ex_balance), balance);
    }

    @Override
    public void onClick(View view) {
        // The soft keyboard is hidden on every click, before the switch.
        UtilsInputMethod.hideSoftInput(getActivity());
        switch (view.getId()) {
            case R.id.actionbar_left_view_click:
                getActivity().finish();
                break;
            case R.id.actionbar_right_text_click:
                UtilsFragment.newInstance().addFragment(getActivity(), RecordExchangeFragment.instance(), true);
                break;
            case R.id.exchange_tv1:
                setview(1);
                break;
            case R.id.exchange_tv2:
                setview(2);
                break;
            case R.id.exchange_tv3:
                setview(3);
                break;
            case R.id.tv_submit:
                // Because of the short-circuit, isName runs only after the account passes, so at
                // most one toast appears.
                if (isAccount(exc_pay_account.getText().toString()) && isName(exc_pay_name.getText().toString().trim()))
                    exc_submit();
                break;
        }
    }

    /**
     * 检查账号格式
     */
    private boolean isAccount(String account) {
        // Tab 2 always passes. Other tabs need exactly 11 characters that match NUMBER, so a
        // 10-digit entry is rejected with pay_account_not.
        if (index != 2) {
            if (TextUtils.isEmpty(account)) {
                UtilsToast.toastShort(index == 3 ? R.string.pay_account : R.string.exchang_tv6);
                return false;
            } else if (account.length() != 11 || !UtilsMatches.isStringLegitimate(account, UtilsMatches.ParamType.NUMBER)) {
                UtilsToast.toastShort(R.string.pay_account_not);
                return false;
            }
        }
        return true;
    }

    /**
     * 检查号码格式
     */
    private boolean isName(String name) {
        // Alipay names must match CHINESE and be 2 to 4 characters long. On tab 1 an 11-digit
        // number passes only when it repeats the account; other input that differs from the
        // account gets the mismatch message.
        if (index != 2) {
            if (TextUtils.isEmpty(name)) {
                UtilsToast.toastShort(index == 3 ? R.string.pay_name : R.string.exchang_tv7);
                return false;
            } else if (index == 3) {
                if (UtilsMatches.isStringLegitimate(name, UtilsMatches.ParamType.CHINESE) && name.length() >= 2 && name.length() <= 4)
                    return true;
                else
                    UtilsToast.toastShort(R.string.pay_name_not);
                return false;
            } else if (name.length() == 11 && UtilsMatches.isStringLegitimate(name, UtilsMatches.ParamType.NUMBER) && this.exc_pay_account.getText().toString().equals(name))
                return true;
            else if (!this.exc_pay_account.getText().toString().equals(name)) {
                UtilsToast.toastShort("两次输入号码不一致！");
                return false;
            } else {
                UtilsToast.toastShort(R.string.pay_name_not2);
                return false;
            }
        }
        return true;
    }

    private void exc_submit() {
        UtilsInputMethod.hideSoftInput(getActivity());
        // Tab 1 maps to status "2", tab 2 to "3", and tab 3 (or any other index) to "1".
        String status = index == 1 ? "2" : index == 2 ? "3" : "1";
        // The name field is sent twice, as the third and the last argument, and the account field
        // once.
        Map<String, TreeMap<String, String>> map = UtilsUrl.postTake(selectionMoney, status, exc_pay_name.getText().toString(), exc_pay_account.getText().toString(), exc_pay_name.getText().toString());
        for (String url : map.keySet()) {
            // Only the last request is kept in request, and that is the one onDestroy cancels.
            request = HttpManager.postGson(url, UserBean.class, map.get(url), new SimpleRequestCallback<UserBean>(true, this) {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    super.onErrorResponse(volleyError);
                    Logout.log("exc_submit:" + volleyError.toString());
                }

                @Override
                public void onResponse(UserBean response) {
                    super.onResponse(response);
                    if (response != null) {
                        if (response.isSuccess()) {
                            UtilsToast.toastShort("提交成功~!");
                            App.setsign(response, false);
                            // RESULT_OK, so the caller sees success.
                            getActivity().setResult(Activity.RESULT_OK, new Intent("inline-data"));
                            getActivity().finish();
                        } else if ("100008".equals(response.getError_code())) {
                            PreferenceManager.setSign_out();
                            final DialogSystem deleteDialog = new DialogSystem(getActivity(), App.getStr(R.string.system_prompt), response.getMessage(), 1, "我知道了", "");
                            deleteDialog.setOnDialogClick(new OnDialogClickListener() {
                                @Override
                                public void setOnquxiao() {
                                    getActivity().setResult(Activity.RESULT_OK, new Intent("inline-data"));
                                    getActivity().finish();
                                }

                                @Override
                                public void setOnqueding() {
                                    getActivity().setResult(Activity.RESULT_OK, new Intent("inline-data"));
                                    getActivity().finish();
                                    if (App.activity != null)
                                        App.activity.OnNavigation(18, null);
                                    else
                                        App.isSign(getActivity(), true);
                                }

                                @Override
                                public boolean onKeyDown(int keyCode, KeyEvent event) {
                                    getActivity().setResult(Activity.RESULT_OK, new Intent("inline-data"));
                                    getActivity().finish();
                                    return false;
                                }
                            });
                            deleteDialog.show();
                        } else
                            UtilsToast.toastShort(response.getMessage());
                    } else UtilsToast.toastShort(R.string.network_failure);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (request != null)
            HttpManager.mQueue.cancelAll(request);
    }

    private void initView(Bundle savedInstanceState) {
        // The grid starts with the tab 1 amounts, and setview below then swaps in the array for
        // the starting index.
        adapter = new FactoryAdapter(getActivity(), moneyHuaFei);
        gridView.setAdapter(adapter);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                chanageSelectionText(position);
                // The loop marks the tapped view as selected and clears the flag on the other
                // child views the grid holds, so only one amount looks chosen.
                int cnt = parent.getCount();
                for (int i = 0; i < cnt; i++) {
                    View v = parent.getChildAt(i);
                    if (position == i) {
                        view.setSelected(true);
                    } else {
                        v.setSelected(false);
                    }
                }
            }
        });
        setview(getArguments().getInt("index"));
        chanageSelectionText(-1);
    }

}
