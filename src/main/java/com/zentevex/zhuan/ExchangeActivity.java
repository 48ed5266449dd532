package com.zentevex.zhuan;

import android.os.Bundle;

import com.zentevex.zhuan.fragment.ExchangeFragmentNew;
import com.zentevex.zhuan.utils.UtilsFragment;

/**
 * 兑换页：放 ExchangeFragmentNew，"index" 选中标签（1 话费，2 夺宝币，3 支付宝；不传时为 1）。
 * 结果由 fragment 自己 setResult(RESULT_OK) 后 finish。
 */
public class ExchangeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			UtilsFragment.newInstance().addFragment2(this,
					ExchangeFragmentNew.instance(getIntent().getIntExtra("index", 1)));
		}
	}
}
