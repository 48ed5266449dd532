// Stand-in for the WeChat SDK response base; it travels in intent extras to the app's WXEntryActivity.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
	}

	public static final String KEY_TYPE = "wx_type", KEY_ERRCODE = "wx_errCode", KEY_TRANSACTION = "wx_transaction";

	public int errCode;
	public String transaction;

	public abstract int getType();

	public void toBundle(Bundle b) {
		b.putInt(KEY_TYPE, getType());
		b.putInt(KEY_ERRCODE, errCode);
		b.putString(KEY_TRANSACTION, transaction);
	}
}
