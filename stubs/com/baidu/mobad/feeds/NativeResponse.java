// Stand-in for one Baidu native feed ad (the stand-in feed never serves one).
package com.baidu.mobad.feeds;

import android.view.View;

public interface NativeResponse {
	String getTitle();
	String getDesc();
	String getImageUrl();
	boolean isDownloadApp();
	void recordImpression(View view);
	void handleClick(View view);
}
