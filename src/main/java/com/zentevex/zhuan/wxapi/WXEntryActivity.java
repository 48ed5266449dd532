/*
 * Receives WeChat SDK callbacks: onCreate builds the API object and passes the launching intent to
 * handleIntent, which calls onResp. A successful share calls UtilsShare.getShare, shows a toast
 * and runs any WXAction registered under the response's transaction key; each share outcome closes
 * the activity.
 */
package com.zentevex.zhuan.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zentevex.zhuan.App;
import com.zentevex.zhuan.R;
import com.zentevex.zhuan.utils.UtilsShare;
import com.zentevex.zhuan.utils.UtilsToast;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

	private IWXAPI iwxapi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		iwxapi = WXAPIFactory.createWXAPI(App.getAppContext(), "YOUR_WECHAT_APP_ID", true);
		iwxapi.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq baseReq) {

	}

	@Override
	public void onResp(BaseResp baseResp) {

		// Only type 2, treated here as a share result, is handled; any other type leaves the
		// activity open.
		switch (baseResp.getType()) {
			case 1:
				break;
			//分享
			case 2:
				if(baseResp.errCode==BaseResp.ErrCode.ERR_OK){
					UtilsShare.getShare();
					UtilsToast.toastShort(R.string.fenxiangchenggong);
					// An empty key has no registered action to run.
					if(!TextUtils.isEmpty(baseResp.transaction)) WXAction.getInstance().runAction(baseResp.transaction);
					finish();
				}else if(baseResp.errCode==BaseResp.ErrCode.ERR_USER_CANCEL){
					UtilsToast.toastShort(R.string.fenxiangquxiao);
					finish();
				} else {
					UtilsToast.toastShort(R.string.fenxiangshibai);
					finish();
				}
				break;
		}
	}
}
