/*
 * Checks that the app's WeChat entry screen passes SDK answers on as a broadcast on the app's
 * .weixinshare action, and that it goes away afterwards. Each test writes an SDK response or
 * request into a Bundle with toBundle and sends it through Start.sendToWeChatEntry. That call runs
 * Start.settle, so the screen starts, handles the message and is destroyed. The test then reads
 * what the receiver registered in listen caught, or what UzWx.miniToApp was handed.
 */
package com.dorrobex.A6986888488579.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dorrobex.example.Start;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzmodules.uzWx.UzWx;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** WeChat's answers reach the app through WXEntryActivity. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final List<Intent> relayed = new ArrayList<>();

    @Before
    public void listen() {
        // Start.screens is static and outlives each test, so screens left from an earlier test are
        // dropped first.
        Start.screens.clear();
        Start.listenForWeChat(app, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Runs on the main looper while settle idles it, so relayed is filled by the time
                // sendToWeChatEntry returns.
                relayed.add(intent);
            }
        });
    }

    private Intent relay(BaseResp resp) throws Exception {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        Start.sendToWeChatEntry(app, bundle);
        // Exactly one broadcast per message; a missing or repeated relay fails here.
        assertEquals(1, relayed.size());
        // The relay screen has finished and is gone.
        assertTrue(Start.screens.isEmpty());
        return relayed.get(0);
    }

    @Test
    public void authResponseIsRelayedWithItsCode() throws Exception {
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.code = "0123abcd";
        auth.errStr = "ok";
        Intent intent = relay(auth);
        // errCode is left at its default 0 and must arrive as 0, and the -1 defaults make a
        // missing extra fail. Type 1 is the auth command, and errStr travels as msg.
        assertEquals(0, intent.getIntExtra("errCode", -1));
        assertEquals(1, intent.getIntExtra("type", -1));
        assertEquals("ok", intent.getStringExtra("msg"));
        assertEquals("0123abcd", intent.getStringExtra("code"));
        // The code goes to this app alone.
        assertEquals(app.getPackageName(), intent.getPackage());
    }

    @Test
    public void cancelledMiniProgramResponseIsRelayedWithItsExtMsg() throws Exception {
        WXLaunchMiniProgram.Resp mini = new WXLaunchMiniProgram.Resp();
        mini.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        mini.extMsg = "from mini";
        Intent intent = relay(mini);
        // ERR_USER_CANCEL is nonzero, so the default 0 cannot pass by accident.
        assertEquals(BaseResp.ErrCode.ERR_USER_CANCEL, intent.getIntExtra("errCode", 0));
        assertEquals("from mini", intent.getStringExtra("extMsg"));
    }

    @Test
    public void appExtendRequestHandsItsInfoToMiniToApp() throws Exception {
        final List<JSONObject> handed = new ArrayList<>();
        // miniToApp is a static context; this one, built with null arguments, just collects what
        // the entry screen sends it.
        UzWx.miniToApp = new UZModuleContext(null) {
            @Override
            public void success(JSONObject ret, boolean delete) {
                handed.add(ret);
            }
        };
        WXAppExtendObject extend = new WXAppExtendObject();
        extend.extInfo = "page=1";
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage(extend);
        Bundle bundle = new Bundle();
        req.toBundle(bundle);
        Start.sendToWeChatEntry(app, bundle);
        // The extInfo of the app-extend object arrives alone under the key app_params.
        assertEquals("{\"app_params\":\"page=1\"}", handed.get(0).toString());
    }
}
