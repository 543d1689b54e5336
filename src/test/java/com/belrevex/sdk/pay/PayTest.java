/*
 * Starts payments the way the game does, through BelrevexSDK, and follows each one to the result
 * it reports with setCCBelrevexSDKPayStatus. In these expectations the first argument is 1 for the
 * one success and 2 for every refusal, failure or cancel. Pre-pay checks run before any
 * PayActivity: login, account upgrade, real name and payment limits. The pay screen then loads its
 * channels from the server. Each channel leads to a web view, an app intent, a card form or a
 * wallet, each with its own way back to the result. Amounts are in hundredths of the shown unit,
 * so 1000 shows as ￥10. The last test reads the recharge records the server keeps for the
 * logged-in uid.
 */
package com.belrevex.sdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.sdk.account.HLAccountSDK;
import com.belrevex.sdk.activity.BaseContentActivity;
import com.belrevex.sdk.pay.activity.PayActivity;
import com.belrevex.sdk.pay.activity.PayTypeSelectActivity;
import com.belrevex.sdk.pay.activity.PayWebViewActivity;
import com.belrevex.sdk.pay.activity.TradDetailActivityNew;
import com.belrevex.sdk.pay.channel.wxh5.Wxh5Pay;
import com.belrevex.sdk.pay.channel.yee.YeePayActivity;
import com.belrevex.sdk.pay.util.PreferencesUtil;
import com.belrevex.stub.StubServer;
import com.belrevex.support.GameHarness;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.BelrevexSDK;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pay jobs as the game starts them from the bridge: pre-pay checks, pay screen, channels, records. */
public class PayTest extends GameHarness {

    /**
     * The status text sent with 2 when a pay or web screen is left by its close button or the back
     * key.
     */
    private static final String BACK = "onKeyDown KEYCODE_BACK";
    /** The game's own order data, as a game often sends it. */
    private static final String CALLBACK_INFO = "role=7&zone=2";

    // ------------------------------------------------------------------ helpers

    private static void payAndroid(int amount, String locate) {
        // Item name, item id and CALLBACK_INFO are fixed, and the final flag is false. Only amount
        // and locate vary, and locate is "CHINA" everywhere except one "USD" call.
        BelrevexSDK.SDKPayAndroid("钻石", amount, CALLBACK_INFO, "item1", locate, false);
        idle();
    }

    /** The pay results the native side got, e.g. "setCCBelrevexSDKPayStatus(2, text)". */
    private static List<String> payStatus() {
        // Idles first, so statuses posted by background answers are in the list when it is read;
        // the waitUntil loops call this again and again.
        idle();
        return nativeCalls("setCCBelrevexSDKPayStatus");
    }

    private static void pressBack(Activity activity) {
        // Calls onKeyDown directly with a back key-down event instead of dispatching it, then
        // idles so the finish and the reported status can follow.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /** Logs in (guest passing real-name) if needed, pays from the bridge and waits for the channels on the pay screen. */
    private PayActivity openPayScreen(String channels, int amount) {
        // Channels are set before the pay call because the pay screen asks for them when it opens.
        // Login happens only when no one is logged in, so later calls in a test reuse the session.
        server.setPayChannels(channels);
        if (!HLAccountSDK.isLogined()) {
            loginAsGuest();
        }
        payAndroid(amount, "CHINA");
        final PayActivity pay = nextActivity(game.get(), PayActivity.class);
        // The selected-channel label fills only after the channel answer arrives, so a non-empty
        // label marks the screen as ready.
        waitUntil("pay channels", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(pay, R.id.hl_tv_pay_desc_selected).length() > 0;
            }
        });
        return pay;
    }

    /** Opens the channel selection screen of the pay screen and lays out its list. */
    private RecyclerView openChannelList(PayActivity pay) {
        // Measuring and laying out in a 1000 by 2000 box lets the RecyclerView bind its rows, so
        // they exist as child views to count and click.
        pay.findViewById(R.id.hl_open_pay_types).performClick();
        PayTypeSelectActivity select = nextActivity(pay, PayTypeSelectActivity.class);
        RecyclerView list = (RecyclerView) select.findViewById(R.id.id_recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    private static WebView webView(Activity web) {
        // The web view is taken as the first child of the content frame.
        return (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static String loadedUrl(Activity web) {
        // The shadow records the last URL handed to the web view, and the tests fetch the page
        // themselves with browse.
        return shadowOf(webView(web)).getLastLoadedUrl();
    }

    /** The page as the web view would load it (the test plays the browser, on the stand-in only). */
    private static String browse(String url) throws Exception {
        // Fails on any URL outside the server, with the URL as the message, so pages are only ever
        // fetched from it.
        assertTrue(url, url.startsWith(server.getUrl() + "/"));
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // read returns -1 at the end of the stream, which ends the loop. Each chunk of up to 4096
        // bytes is copied as it comes, and the whole body is decoded as UTF-8.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    /** The web view is sent on to a link of the page. */
    private static void follow(Activity web, String url) {
        // Passes the URL to the web view's client as a link tap would, so the client's own
        // handling of app links and result addresses runs.
        shadowOf(webView(web)).getWebViewClient().shouldOverrideUrlLoading(webView(web), url);
        idle();
    }

    private static String link(String page, String prefix) {
        Matcher m = Pattern.compile("(" + Pattern.quote(prefix) + "[^\"]*)\"").matcher(page);
        assertTrue(page, m.find());
        return m.group(1).replace("&amp;", "&");
    }

    /** Taps pay on the UGT channel and returns the wallet request once the order answer has started it. */
    private static org.robolectric.shadows.ShadowActivity.IntentForResult payWithTheWallet(final PayActivity pay) {
        // The wallet starts only after the order answer arrives. So the loop peeks without
        // consuming, and get then takes that same request off the queue.
        pay.findViewById(R.id.hl_btn_doPay).performClick();
        waitUntil("wallet started", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(pay).peekNextStartedActivityForResult() != null;
            }
        });
        return shadowOf(pay).getNextStartedActivityForResult();
    }

    private static long uid() {
        // The uid of the stored login response, used to match server requests and to add orders
        // for this player.
        return AbstractChannelInterfaceImpl.userLoginResponse.getUid();
    }

    // ------------------------------------------------------------------ 1. pre-pay checks

    @Test
    public void payWithoutLoginIsRefusedWithAToast() {
        // Without a login, the call toasts and stops: nothing is started, no limit request is made
        // and no pay status reaches the game.
        AppActivity activity = startGame();
        payAndroid(600, "CHINA");
        assertEquals("必须先登录！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
        assertTrue(server.getRequests("/realName/getPaymentLimit.hl").isEmpty());
        assertTrue(payStatus().isEmpty());
    }

    @Test
    public void guestMustUpgradeBeforePayWhenConfigured() {
        // With showUpgradeAccountBeforePay set to 1, a guest is first sent to the Type_Bind
        // screen.
        server.setInitConfig("showUpgradeAccountBeforePay", 1);
        loginAsGuest();
        destroyFinished(); // 登录时的实名页早已销毁（它的 onDestroy 也会应答支付前检查）
        payAndroid(600, "CHINA");
        BaseContentActivity upgrade = nextActivity(game.get(), BaseContentActivity.class);
        assertEquals(BaseContentActivity.Type_Bind, upgrade.getIntent().getIntExtra("type", -1));
        // Leaving that screen with back refuses the pay. After the destroy, the game gets status 2
        // with the hl_java_code_onPayCheckFinish text, and no limit request is made.
        pressBack(upgrade);
        assertTrue(upgrade.isFinishing());
        destroyFinished();
        String refused = game.get().getString(com.belrevex.sdk.account.R.string.hl_java_code_onPayCheckFinish);
        assertEquals("[setCCBelrevexSDKPayStatus(2, " + refused + ")]", payStatus().toString());
        assertTrue(server.getRequests("/realName/getPaymentLimit.hl").isEmpty());
    }

    @Test
    public void accountWithoutRealNameMustPassItBeforePayWhenConfigured() {
        // 登录时不查实名（快速注册的帐号未实名），支付前必须实名
        server.setInitConfig("showRealNameAuthType", 1);
        server.setInitConfig("showRealNameAuthBeforePay", 2);
        // In this config quick register logs in without the form, so the account reaches pay
        // unverified.
        BaseContentActivity login = openLoginScreen();
        login.findViewById(com.belrevex.sdk.account.R.id.hl_quickRegister).performClick();
        waitForLoginStatus();

        payAndroid(600, "CHINA");
        BaseContentActivity form = nextActivity(game.get(), BaseContentActivity.class);
        assertEquals(BaseContentActivity.Type_RealNameAuth, form.getIntent().getIntExtra("type", -1));
        // Back from the form refuses the pay with the second check text,
        // hl_java_code_onPayCheckFinish2.
        pressBack(form);
        assertTrue(form.isFinishing());
        destroyFinished();
        String refused = game.get().getString(com.belrevex.sdk.account.R.string.hl_java_code_onPayCheckFinish2);
        assertEquals("[setCCBelrevexSDKPayStatus(2, " + refused + ")]", payStatus().toString());

        payAndroid(600, "CHINA");
        form = nextActivity(game.get(), BaseContentActivity.class);
        // On the second try the form is passed, and once its request is seen and the form is
        // destroyed, the pay screen opens. The only pay status is still the earlier refusal.
        submitRealNameForm(form, REAL_NAME, idCardOfAge(30));
        awaitRequest("/real_name/realNameAuth.hl");
        assertTrue(form.isFinishing());
        destroyFinished();
        nextActivity(game.get(), PayActivity.class);
        assertEquals(1, payStatus().size());
    }

    @Test
    public void paymentLimitRefusesSingleAndMonthlyAmountsOverIt() {
        loginAsGuest();
        // A single limit of 500 against a 600 pay is refused before the pay screen opens, and the
        // message shows 500 as 5.
        server.setPaymentLimit(500, -1);
        payAndroid(600, "CHINA");
        waitUntil("pay status", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return payStatus().size() == 1;
            }
        });
        assertEquals("setCCBelrevexSDKPayStatus(2, 依据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》的要求\n您单笔金额不得超过5元)",
                payStatus().get(0));
        StubServer.Request request = server.getRequests("/realName/getPaymentLimit.hl").get(0);
        // The limit request is made for the logged-in uid.
        assertEquals(String.valueOf(uid()), request.params.get("uid"));

        // With the monthly limit at 1000 and 3000 already paid, a further 2000 is refused. The
        // message shows 3000 as 30 and 1000 as 10.
        server.setPaymentLimit(-1, 1000);
        server.addPaidOrder(uid(), 3000);
        payAndroid(2000, "CHINA");
        waitUntil("pay status", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return payStatus().size() == 2;
            }
        });
        assertEquals("setCCBelrevexSDKPayStatus(2, 依据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》的要求\n您当月已累积充值金额30元,您还可以充值：10元)",
                payStatus().get(1));
        // Neither refusal starts the pay screen.
        assertNull(startedIntent(PayActivity.class));
    }

    // ------------------------------------------------------------------ 2. pay screen

    @Test
    public void payScreenShowsAmountChannelsLastUsedAndUgtDiscountAndCloseFails() {
        // Channels "1bd" give three rows, and saving 'b' as the last pay type makes it the
        // selected one.
        server.setPayChannels("1bd");
        loginAsGuest();
        new PreferencesUtil(game.get()).savePayType('b');
        // Even with locate "USD", 1000 shows as ￥10, and the channel request carries amount 1000.
        payAndroid(1000, "USD");
        final PayActivity pay = nextActivity(game.get(), PayActivity.class);
        waitUntil("channels", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(pay, R.id.hl_tv_pay_desc_selected).length() > 0;
            }
        });
        assertEquals("钻石", text(pay, R.id.hl_tv_itemName));
        assertEquals("￥10", text(pay, R.id.hl_tv_amount));
        assertEquals("微信支付", text(pay, R.id.hl_tv_pay_desc_selected));
        assertEquals("1000", server.getRequests("/getPayChannels.hl").get(0).params.get("amount"));

        RecyclerView list = openChannelList(pay);
        // Row 0 is channel "1", Alipay, and row 2 is channel "d", UGT, labelled with its 8.5
        // discount.
        assertEquals(3, list.getChildCount());
        assertEquals("支付宝支付", ((TextView) list.getChildAt(0).findViewById(R.id.hl_tv_pay_name)).getText().toString());
        View ugt = list.getChildAt(2);
        assertEquals("UGT(8.5折)", ((TextView) ugt.findViewById(R.id.hl_tv_pay_name)).getText().toString());
        // Picking UGT closes the selection screen and reprices the pay. 1000 at 8.5 tenths is 850,
        // shown as ￥8.5 before the full ￥10, and the pay button's text changes.
        ugt.performClick();
        assertTrue(((Activity) list.getContext()).isFinishing());
        assertEquals("UGT(8.5折)", text(pay, R.id.hl_tv_pay_desc_selected));
        assertEquals("￥8.5 ￥10", text(pay, R.id.hl_tv_amount));
        assertEquals("立即兑换", text(pay, R.id.hl_btn_doPay));

        // The close button here and the back key below both end the pay with status 2 and BACK,
        // one status each.
        pay.findViewById(R.id.hl_btn_close).performClick();
        assertTrue(pay.isFinishing());
        assertEquals("[setCCBelrevexSDKPayStatus(2, " + BACK + ")]", payStatus().toString());

        PayActivity again = openPayScreen("1bd", 1000);
        pressBack(again);
        assertTrue(again.isFinishing());
        assertEquals(2, payStatus().size());
        assertEquals("setCCBelrevexSDKPayStatus(2, " + BACK + ")", payStatus().get(1));
    }

    @Test
    public void payChannelsFailureClosesThePayScreenWithTheReason() {
        // A channel failure with code 5 toasts the message with its code and closes the pay
        // screen.
        server.setFailure("/getPayChannels.hl", 5, "暂无可用支付方式");
        loginAsGuest();
        payAndroid(600, "CHINA");
        final PayActivity pay = nextActivity(game.get(), PayActivity.class);
        waitForToast("暂无可用支付方式(5)");
        assertTrue(pay.isFinishing());
    }

    // ------------------------------------------------------------------ 3. channels

    @Test
    public void aliPayOpensTheWebPageWithoutTheAppAndAsksTheServerWithIt() throws Exception {
        // Channel "1" without the Alipay app: pay opens PayWebViewActivity on the server's
        // getOrderInfo URL. The URL carries the notify URL and amount 600, and ends with
        // isAliInstall=0.
        PayActivity pay = openPayScreen("1", 600);
        pay.findViewById(R.id.hl_btn_doPay).performClick();
        PayWebViewActivity web = nextActivity(pay, PayWebViewActivity.class);
        String url = loadedUrl(web);
        assertTrue(url, url.startsWith(server.getUrl() + "/getOrderInfo.hl?notifyUrl=" + server.getUrl() + "/alipayNotify.hl&amount=600&"));
        assertTrue(url, url.endsWith("&isAliInstall=0"));
        assertTrue(browse(url).contains("待支付"));
        String callBackInfo = server.getRequests("/getOrderInfo.hl").get(0).params.get("callBackInfo");
        // The order request carries the game's callback info after a "|||" separator.
        assertTrue(callBackInfo, callBackInfo.endsWith("|||" + CALLBACK_INFO));
        pressBack(web);
        assertEquals("[setCCBelrevexSDKPayStatus(2, " + BACK + ")]", payStatus().toString());

        // 装了支付宝：向充值服务器取 H5 支付地址（纯文本）交给支付宝 SDK，其结果报给游戏
        Intent alipay = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("alipays://platformapi/startApp"));
        shadowOf(game.get().getPackageManager()).addResolveInfoForIntent(alipay, new android.content.pm.ResolveInfo() {
            {
                activityInfo = new android.content.pm.ActivityInfo();
                activityInfo.packageName = "com.example.alipay";
                activityInfo.name = "com.example.alipay.Main";
            }
        });
        // The order is now requested with isAliInstall=1, no web page opens, and the app's failure
        // reaches the game as status 2.
        pay.findViewById(R.id.hl_btn_doPay).performClick();
        waitUntil("alipay result", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return payStatus().size() == 2;
            }
        });
        assertEquals("1", server.getRequests("/getOrderInfo.hl").get(1).params.get("isAliInstall"));
        assertEquals("setCCBelrevexSDKPayStatus(2, 用户主动取消支付，或者系统返回的错误)", payStatus().get(1));
        assertNull(startedIntent(PayWebViewActivity.class));
        assertTrue(pay.isFinishing());

        // 充值服务器连不上：结果同样报给游戏
        pay = openPayScreen("1", 600);
        // Port 1 on the loopback address refuses connections. The shared instance's URL is
        // restored in finally, so a failed wait does not leave it pointing there for later steps.
        String chargeUrl = HLPaySDK.instance.buildPackageInfo.getChargeOpenApiUrl();
        HLPaySDK.instance.buildPackageInfo.setChargeOpenApiUrl("http://127.0.0.1:1");
        try {
            pay.findViewById(R.id.hl_btn_doPay).performClick();
            waitUntil("order failure", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return payStatus().size() == 3;
                }
            });
        } finally {
            HLPaySDK.instance.buildPackageInfo.setChargeOpenApiUrl(chargeUrl);
        }
        // The connection failure reaches the game as status 2, and the pay screen closes.
        assertEquals("setCCBelrevexSDKPayStatus(2, 请求失败，status=2)", payStatus().get(2));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void wechatH5AsksTheOrderOnReturnUnpaidThenPaid() throws Exception {
        // Two rounds on the WeChat H5 channel "b": round 0 comes back unpaid, while round 1 marks
        // the order paid on the server first.
        for (int round = 0; round < 2; round++) {
            PayActivity pay = openPayScreen("b", 600);
            // The pay screen finishes as soon as its web view opens.
            pay.findViewById(R.id.hl_btn_doPay).performClick();
            assertTrue(pay.isFinishing());
            PayWebViewActivity web = nextActivity(pay, PayWebViewActivity.class);
            String page = browse(loadedUrl(web));
            follow(web, link(page, "weixin://"));
            Intent wechat = shadowOf(web).getNextStartedActivityForResult().intent;
            assertTrue(wechat.getDataString().startsWith("weixin://wap/pay?orderId=" + Wxh5Pay.orderId));
            if (round == 1) {
                assertTrue(server.setOrderPaid(Wxh5Pay.orderId));
            }
            // The app answers RESULT_CANCELED both times, and the status comes from the order
            // query: failure in round 0, success in round 1.
            shadowOf(web).receiveResult(wechat, Activity.RESULT_CANCELED, null);
            final int count = round + 1;
            waitUntil("order query", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return payStatus().size() == count;
                }
            });
            // Each round makes one query for its own order id, and the mweb request carries the
            // callback info after "|||".
            assertEquals(Wxh5Pay.orderId, server.getRequests("/wechath5Orderquery.hl").get(round).params.get("orderId"));
            String attach = server.getRequests("/get_mweb_url.hl").get(round).params.get("attach");
            assertTrue(attach, attach.endsWith("|||" + CALLBACK_INFO));
            assertTrue(web.isFinishing());
        }
        assertEquals("[setCCBelrevexSDKPayStatus(2, 订单支付失败), setCCBelrevexSDKPayStatus(1, 订单支付成功)]", payStatus().toString());
        // 支付成功的方式在下次支付时选中
        assertEquals("微信支付", text(openPayScreen("1b", 600), R.id.hl_tv_pay_desc_selected));
    }

    @Test
    public void yeePayCardFormChecksLocallyThenSendsTheCardToTheServer() {
        server.setPayChannels("2");
        loginAsGuest();
        // SDKPay, the shorter bridge call, also reaches the pay screen, and channel "2" is the
        // card form, where 3000 shows as ￥30.0.
        BelrevexSDK.SDKPay("钻石", 3000, CALLBACK_INFO);
        idle();
        final PayActivity pay = nextActivity(game.get(), PayActivity.class);
        waitUntil("pay channels", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "充值卡支付".equals(text(pay, R.id.hl_tv_pay_desc_selected));
            }
        });
        pay.findViewById(R.id.hl_btn_doPay).performClick();
        final YeePayActivity yee = nextActivity(pay, YeePayActivity.class);
        assertEquals("￥30.0", text(yee, R.id.hl_tv_amount));
        Spinner type = (Spinner) yee.findViewById(R.id.Spinner01);
        Spinner face = (Spinner) yee.findViewById(R.id.Spinner02);
        EditText cardNo = (EditText) yee.findViewById(R.id.hl_pay_account);
        EditText cardPwd = (EditText) yee.findViewById(R.id.hl_pay_pwd);
        View submit = yee.findViewById(R.id.btn_yeepay);
        type.setSelection(1); // 联通：卡号15位，密码19位
        face.setSelection(0); // 10元
        idle();
        // A face value of 10 against a 30 pay is refused before the card number is checked.
        submit.performClick();
        assertEquals("面值必须与支付金额一致！", ShadowToast.getTextOfLatestToast());
        face.setSelection(2); // 30元
        idle();
        // 16 digits fail the 15-digit card rule and 18 digits fail the 19-digit password rule, and
        // none of these checks reach the server.
        cardNo.setText("1234567890123456");
        submit.performClick();
        assertEquals("卡号输入错误！", ShadowToast.getTextOfLatestToast());
        cardNo.setText("123456789012345");
        cardPwd.setText("123456789012345678");
        submit.performClick();
        assertEquals("密码输入错误！", ShadowToast.getTextOfLatestToast());
        assertTrue(server.getRequests("/yeepay2.hl").isEmpty());

        cardPwd.setText("1234567890123456789");
        // With every local check passed, the form sends card amount 30, type UNICOM, the card
        // number and the callback info, then closes.
        submit.performClick();
        waitUntil("card answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return yee.isFinishing();
            }
        });
        StubServer.Request request = server.getRequests("/yeepay2.hl").get(0);
        assertEquals("30", request.params.get("pa7_cardAmt"));
        assertEquals("UNICOM", request.params.get("pd_FrpId"));
        assertEquals("123456789012345", request.params.get("pa8_cardNo"));
        assertTrue(request.params.get("pa_MP").endsWith("|||" + CALLBACK_INFO));
        // The toast names the latest order id the server issued.
        String orderId = server.getOrderIds().get(server.getOrderIds().size() - 1);
        assertEquals("充值卡已提交，订单" + orderId + "等待处理", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherWebChannelsPayOnSelectionOpenTheirOrderPageAndBackFails() throws Exception {
        // Each row holds the channel code, the order path and the notify name. Codes 5 and 9 share
        // yjpay and differ only in isWeixin, 0 or 1.
        String[][] channels = {
                {"4", "/tenpay.hl", "tenpayNotify"}, {"5", "/yjpay.hl", "yjpayNotify"}, {"7", "/baidupay.hl", "baidupayNotify"},
                {"8", "/jdpay.hl", "jdpayNotify"}, {"9", "/yjpay.hl", "yjpayNotify"}, {"a", "/mo9pay.hl", "mo9payNotify"},
                {"c", "/unionpay.hl", "unionpayNotify"}};
        for (int i = 0; i < channels.length; i++) {
            PayActivity pay = openPayScreen(channels[i][0], 600);
            // 在选择页点中即直接支付
            openChannelList(pay).getChildAt(0).performClick();
            // Tapping one of these channels in the selection list pays at once: the pay screen
            // finishes and a web view opens.
            assertTrue(pay.isFinishing());
            PayWebViewActivity web = nextActivity(pay, PayWebViewActivity.class);
            String url = loadedUrl(web);
            assertTrue(url, url.startsWith(server.getUrl() + channels[i][1] + "?notifyUrl=" + server.getUrl() + "/" + channels[i][2] + ".hl&amount=600&"));
            if ("5".equals(channels[i][0]) || "9".equals(channels[i][0])) {
                assertTrue(url, url.endsWith("&isWeixin=" + ("9".equals(channels[i][0]) ? "1" : "0")));
            }
            String page = browse(url);
            assertTrue(page, page.contains("待支付"));
            // Only the tenpay round follows the cancel link, and its status text is that link. The
            // other rounds leave with back, and round i's status is at index i because each round
            // adds exactly one.
            if (i == 0) {
                // 财付通收银台的取消链接回到未支付的结果地址
                String cancel = link(page, "http://tenpay.payback.example/");
                follow(web, cancel);
                assertEquals("setCCBelrevexSDKPayStatus(2, " + cancel + ")", payStatus().get(0));
            } else {
                pressBack(web);
                assertEquals("setCCBelrevexSDKPayStatus(2, " + BACK + ")", payStatus().get(i));
            }
            assertTrue(web.isFinishing());
        }
        assertEquals(channels.length, payStatus().size());
    }

    @Test
    public void ugtOrderGoesToTheWalletAndItsAnswerIsReported() {
        // UGT channel "d" with amount 1000.
        PayActivity pay = openPayScreen("d", 1000);
        org.robolectric.shadows.ShadowActivity.IntentForResult wallet = payWithTheWallet(pay);
        assertEquals("ugt.intent.action.PAY", wallet.intent.getAction());
        // The wallet is started for a result with request code 10 and action
        // ugt.intent.action.PAY. Its order info starts with a ugt_ order id and carries amount
        // 1000.
        assertEquals(10, wallet.requestCode);
        String orderInfo = wallet.intent.getStringExtra("orderInfo");
        assertTrue(orderInfo, orderInfo.startsWith("orderId=ugt_") && orderInfo.contains("&amount=1000&"));
        // A RESULT_OK answer with status 0 and msg "{}" still reports failure and closes the pay
        // screen.
        Intent answer = new Intent().putExtra("status", 0).putExtra("msg", "{}");
        shadowOf(pay).receiveResult(wallet.intent, Activity.RESULT_OK, answer);
        assertEquals("[setCCBelrevexSDKPayStatus(2, 支付失败！)]", payStatus().toString());
        assertTrue(pay.isFinishing());

        // 钱包取消时交回的 Intent 不带数据
        PayActivity again = openPayScreen("d", 1000);
        // A cancel carrying an empty Intent gives the same failure status and also closes the
        // screen.
        shadowOf(again).receiveResult(payWithTheWallet(again).intent, Activity.RESULT_CANCELED, new Intent());
        assertEquals("setCCBelrevexSDKPayStatus(2, 支付失败！)", payStatus().get(1));
        assertTrue(again.isFinishing());

        // 下单失败也报给游戏
        server.setFailure("/getUgtOrderInfo.hl", 5, "下单失败");
        // The order failure's toast text also goes to the game as status 2.
        openPayScreen("d", 1000).findViewById(R.id.hl_btn_doPay).performClick();
        waitForToast("下单失败(5)");
        assertEquals("setCCBelrevexSDKPayStatus(2, 下单失败(5))", payStatus().get(2));
    }

    // ------------------------------------------------------------------ 4. recharge records

    @Test
    public void rechargeRecordsShowTabsWithCounts() throws Exception {
        loginAsGuest();
        // A 1003 failure shows its toast and leaves the records list without an adapter.
        server.setFailure("/getRechargeRecords.hl", 1003, "登录已失效");
        TradDetailActivityNew failed = Robolectric.buildActivity(TradDetailActivityNew.class).setup().get();
        waitForToast("登录已失效(1003)");
        ListView empty = (ListView) failed.findViewById(R.id.hl_lv_trad);
        assertNull(empty.getAdapter());
        // Code 0 with no message clears the failure.
        server.setFailure("/getRechargeRecords.hl", 0, null);

        // 两笔已支付（测试设定），一笔经财付通网页下单后未支付
        server.addPaidOrder(uid(), 600);
        server.addPaidOrder(uid(), 1200);
        // A 300 order on tenpay, "4", is created by fetching its page and is never paid, so it
        // counts as failed.
        PayActivity pay = openPayScreen("4", 300);
        pay.findViewById(R.id.hl_btn_doPay).performClick();
        browse(loadedUrl(nextActivity(pay, PayWebViewActivity.class)));
        final TradDetailActivityNew records = Robolectric.buildActivity(TradDetailActivityNew.class).setup().get();
        final ViewGroup tabs = (ViewGroup) records.findViewById(R.id.id_indicator);
        // Tab labels fill after the records answer arrives, and "全部（3）" marks it done: 2 paid plus
        // 1 unpaid.
        waitUntil("records", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) tabs.getChildAt(0)).getText().toString().equals("全部（3）");
            }
        });
        assertEquals("成功（2）", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals("失败（1）", ((TextView) tabs.getChildAt(2)).getText().toString());
        ListView all = (ListView) records.findViewById(R.id.hl_lv_trad);
        assertEquals(3, all.getAdapter().getCount());

        // Tapping tab 2 moves the pager to page 2. That fragment's list holds the one unpaid
        // order: 钻石, 300 shown as ￥3.0, marked failed.
        tabs.getChildAt(2).performClick();
        idle();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) records.findViewById(R.id.id_viewPager);
        assertEquals(2, pager.getCurrentItem());
        View failTab = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(2).getView();
        ListView fail = (ListView) failTab.findViewById(R.id.hl_lv_trad);
        assertEquals(1, fail.getAdapter().getCount());
        View row = fail.getAdapter().getView(0, null, fail);
        assertEquals("钻石", ((TextView) row.findViewById(R.id.hl_tv_trad_name)).getText().toString());
        assertEquals("￥3.0", ((TextView) row.findViewById(R.id.hl_tv_trad_amount)).getText().toString());
        assertEquals("失败", ((TextView) row.findViewById(R.id.hl_tv_trad_status)).getText().toString());
    }
}
