/*
 * Receives callbacks from the WeChat open SDK and passes them on to the rest of the app. Every
 * intent, at creation or on a later delivery, goes through api.handleIntent, which calls back
 * onReq or onResp. onReq takes the extInfo of a message shown from WeChat and hands it as
 * app_params to UzWx.miniToApp when that context is set. onResp puts the error code, type, message
 * and, for auth or mini program launch, the code or extMsg into a broadcast for this package, then
 * closes the activity.
 */
package com.dorrobex.A6986888488579.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.uzmap.pkg.uzmodules.uzWx.UzWx;
import com.uzmap.pkg.uzmodules.uzWx.utils.Util;

import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private static final String TAG = "WXEntryActivity";
	private IWXAPI api;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The API object is built with the app id read from the application context; onNewIntent
		// uses it, so onCreate must have run first.
		api = WXAPIFactory.createWXAPI(this, Util.getAppId(getApplicationContext()), false);
		api.handleIntent(getIntent(), this);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps getIntent in step with the latest delivery.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq baseReq) {
		if (baseReq != null) {
			try {
				// A request that is not a ShowMessageFromWX.Req, or whose media object is not a
				// WXAppExtendObject, throws here; the empty catch swallows it, so nothing is
				// reported.
				ShowMessageFromWX.Req req = (ShowMessageFromWX.Req) baseReq;
				if (req != null) {
					WXAppExtendObject weixinobj = (WXAppExtendObject) req.message.mediaObject;
					String extInfo = weixinobj.extInfo;
					JSONObject ret = new JSONObject();
					ret.put("app_params", extInfo);
					if (UzWx.miniToApp != null) {
						UzWx.miniToApp.success(ret, false);
					}
				}
			} catch (Exception e) {
			}
		}

	}

	@Override
	public void onResp(BaseResp resp) {
		Intent intent = new Intent();
		intent.putExtra("errCode", resp.errCode);
		intent.putExtra("type", resp.getType());
		intent.putExtra("msg",resp.errStr);
		if(resp.getType() == ConstantsAPI.COMMAND_SENDAUTH){
			intent.putExtra("code", ((SendAuth.Resp) resp).code);
		}else if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
		    intent.putExtra("extMsg", ((WXLaunchMiniProgram.Resp)resp).extMsg );
		}
		// Receivers must listen on "<package name>.weixinshare"; changing this suffix breaks the
		// hand-off. The broadcast goes to this app alone, as it may carry an auth code.
		intent.setAction(getPackageName() + ".weixinshare");
		intent.setPackage(getPackageName());
        sendBroadcast(intent);
        // The switch only chooses a log line; the broadcast above has already gone out whatever
        // the code.
        switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			Log.v(TAG, "发送成功");
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			Log.v(TAG, "发送取消");
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			Log.v(TAG, "发送被拒绝");
			break;
		default:
			Log.v(TAG, "发送返回");
			break;
		}
         // The activity closes after every response, so each WeChat reply is one short visit.
         finish();
	}

}
