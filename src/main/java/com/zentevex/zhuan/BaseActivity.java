/*
 * Base activity that loads the shared container layout, registers itself with Tuichu while it is
 * alive, and reports every resume and pause to Umeng analytics.
 */
package com.zentevex.zhuan;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.umeng.analytics.MobclickAgent;
import com.zentevex.zhuan.utils.Tuichu;

/**
 * 页面容器：布局 activity_main 提供 R.id.container，子类把 Fragment 放进去。
 */
public class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Paired with removeActivity in onDestroy, so Tuichu stops holding this activity once it
		// is destroyed.
		Tuichu.getSingleton().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Tuichu.getSingleton().removeActivity(this);
	}
}
