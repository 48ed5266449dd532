package com.zentevex.zhuan.litener;

import android.os.Bundle;

/**
 * 页面间动作通知：0-3 切换标签，10 打开侧栏，12 刷新，14 应用列表，15 任务页，17 晒单完成，18 退出。
 */
public interface OnNavigationLitener {
	void OnNavigation(int id, Bundle bundle);
}
