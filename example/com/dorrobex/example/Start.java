/*
 * The start: under Robolectric it plays the parts of the hybrid-app engine and of WeChat.
 * It puts the module FNPhotograph on a page and makes the calls given in the system property
 * "calls", one after another, printing every result the module sends:
 *   NAME {JSON}       calls jsmethod_NAME with those arguments ({} when left out)
 *   tap ID            taps the view with that id on the screen in front
 *   back              presses the back key on the screen in front
 *   wx {JSON}         sends a WeChat response (type 1 auth with code, 19 mini-program launch
 *                     with extMsg, others a message response; errCode, errStr) to
 *                     WXEntryActivity through the SDK and prints the broadcast it relays
 * Screens that the module starts are started and run as Android would.
 */
package com.dorrobex.example;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;

import com.dorrobex.FNPhotograph.FNPhotograph;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * The lists are static, so they keep what earlier tests in the same run left in them unless a test
 * clears them.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /** Screens started so far, the one in front last. */
    public static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /** What the module has sent so far. */
    public static final List<JSONObject> results = new ArrayList<>();

    static {
        // Robolectric's native graphics look up their NIO classes on first use, which fails
        // when two of the module's threads get there at once: done here first, on the main thread.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
    }

    @Test
    public void run() throws Exception {
        // The page is set up through resume before the module is built on it.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        FNPhotograph module = new FNPhotograph(page);
        listenForWeChat(page, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                System.out.println("broadcast " + intent.getAction() + " " + intent.getExtras());
            }
        });
        // An unset property gives an empty string, so no calls are made. Bare words read as JSON
        // strings: "takePhoto {\"path\":\"a\"} tap okBtn back" is three calls.
        JSONTokener calls = new JSONTokener(System.getProperty("calls", "").trim());
        while (calls.more()) {
            String name = calls.nextValue().toString();
            String args = null;
            if (calls.more()) {
                // Only a following '{' counts as arguments. back() puts it back so nextValue()
                // reads the whole object. Anything else is the next call's name, or the id for
                // tap.
                char next = calls.nextClean();
                calls.back();
                if (next == '{') {
                    args = calls.nextValue().toString();
                }
            }
            // The id is the token after tap, looked up by resource name in the page's package.
            if (name.equals("tap")) {
                front().findViewById(page.getResources().getIdentifier(
                        calls.nextValue().toString(), "id", page.getPackageName())).performClick();
            } else if (name.equals("back")) {
                front().onBackPressed();
            } else if (name.equals("wx")) {
                // wx must be followed by its object.
                sendToWeChatEntry(page, response(new JSONObject(args)));
            } else {
                call(module, name, args);
            }
            // Settling after each call lets screens start and results arrive before the next call
            // reads the front screen.
            settle();
        }
    }

    /** Calls jsmethod_NAME of the module with args, printing and keeping each result it sends. */
    public static void call(FNPhotograph module, final String name, String args) throws Exception {
        // The delete flag is ignored, so every result sent is printed and kept.
        UZModuleContext context = new UZModuleContext(args) {
            @Override
            public void success(JSONObject ret, boolean delete) {
                System.out.println(name + " -> " + ret);
                results.add(ret);
            }
        };
        // An unknown name throws NoSuchMethodException. Exceptions from the method come wrapped in
        // InvocationTargetException.
        module.getClass().getMethod("jsmethod_" + name, UZModuleContext.class).invoke(module, context);
    }

    public static Activity front() {
        // Throws when no screen has been started yet.
        return screens.get(screens.size() - 1).get();
    }

    /**
     * Runs the main thread (a second of its clock) and the module's worker threads for a while, starting the screens
     * that were asked for and destroying the ones that finished.
     */
    public static void settle() throws InterruptedException {
        // 20 rounds of 50 ms: one second of main-thread clock, and about one second of real time
        // for worker threads.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next;
            // Drains every queued start. An intent without a component, such as a gallery pick, is
            // printed and never started.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() == null) {
                    System.out.println("started " + next);
                    continue;
                }
                try {
                    Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName())
                            .asSubclass(Activity.class);
                    screens.add(Robolectric.buildActivity(screen, next).setup());
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            // Iterates over a copy, since finished screens are removed from the list inside the
            // loop.
            for (ActivityController<? extends Activity> screen : new ArrayList<>(screens)) {
                if (screen.get().isFinishing()) {
                    // Taking a finished screen through destroy runs its onDestroy, as Android
                    // would.
                    screen.pause().stop().destroy();
                    screens.remove(screen);
                }
            }
            // The paused main looper doesn't move other threads. Real time lets savers and other
            // workers progress.
            Thread.sleep(50);
        }
        // Runs what the workers posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void listenForWeChat(Context context, BroadcastReceiver receiver) {
        // The action is the package name plus ".weixinshare". Recent Android levels require the
        // exported flag for non-system broadcasts.
        context.registerReceiver(receiver, new IntentFilter(context.getPackageName() + ".weixinshare"),
                Context.RECEIVER_EXPORTED);
    }

    static Bundle response(JSONObject args) {
        BaseResp resp;
        // type defaults to auth, COMMAND_SENDAUTH. A missing errCode gives 0.
        int type = args.optInt("type", ConstantsAPI.COMMAND_SENDAUTH);
        if (type == ConstantsAPI.COMMAND_SENDAUTH) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.code = args.optString("code");
            resp = auth;
        } else if (type == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            WXLaunchMiniProgram.Resp mini = new WXLaunchMiniProgram.Resp();
            mini.extMsg = args.optString("extMsg");
            resp = mini;
        } else {
            resp = new SendMessageToWX.Resp();
        }
        resp.errCode = args.optInt("errCode");
        // A null default keeps a missing errStr null rather than empty.
        resp.errStr = args.optString("errStr", null);
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        return bundle;
    }

    /**
     * Sends a response or request, as its toBundle() writes it, to the app's WeChat entry screen
     * as WeChat does, through the SDK's channel.
     */
    public static void sendToWeChatEntry(Context context, Bundle message) throws InterruptedException {
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = context.getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = message;
        // The token is written into the caller's bundle, so it stays there after the call.
        args.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.send(context, args);
        // Returns only after the entry screen has run, relayed and been destroyed.
        settle();
    }
}
