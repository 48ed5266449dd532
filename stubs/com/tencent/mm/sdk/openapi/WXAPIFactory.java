// Stand-in for the WeChat SDK: a request is answered as WeChat does, by starting the app's wxapi.WXEntryActivity with the response (errCode 0).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				Log.i("Stub", "WeChat registerApp " + id);
				return true;
			}

			public boolean isWXAppInstalled() {
				try {
					context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			public boolean sendReq(BaseReq req) {
				// There is no checkArgs step here; the SDK's sendReq returns false for a request
				// that fails its own checkArgs.
				boolean ok = isWXAppInstalled();
				Log.i("Stub", "WeChat sendReq type " + req.getType() + " transaction " + req.transaction
						+ (req instanceof SendMessageToWX.Req ? " scene " + ((SendMessageToWX.Req) req).scene : "") + (ok ? "" : ": WeChat not installed"));
				if (!ok) return false;
				SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
				resp.errCode = BaseResp.ErrCode.ERR_OK;
				resp.transaction = req.transaction;
				Bundle b = new Bundle();
				resp.toBundle(b);
				String pkg = context.getPackageName();
				context.startActivity(new Intent().setClassName(pkg, pkg + ".wxapi.WXEntryActivity")
						.putExtras(b).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(BaseResp.KEY_TYPE) || handler == null) return false;
				int type = intent.getIntExtra(BaseResp.KEY_TYPE, 0);
				// Only send-message responses reach the handler, and onReq is never called; the
				// SDK also passes other response types and requests from WeChat.
				if (type != SendMessageToWX.TYPE) return false;
				SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
				resp.errCode = intent.getIntExtra(BaseResp.KEY_ERRCODE, 0);
				resp.transaction = intent.getStringExtra(BaseResp.KEY_TRANSACTION);
				Log.i("Stub", "WeChat handleIntent type " + type + " errCode " + resp.errCode + " transaction " + resp.transaction);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
