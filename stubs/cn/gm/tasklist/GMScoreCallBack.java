// Stand-in for the GM offer wall's score callback.
package cn.gm.tasklist;

import android.content.Context;

public interface GMScoreCallBack {
	void onSuccess(Context context, String result);
}
