// Stand-in for the sign-in and billing server (accessOpenApiUrl and chargeOpenApiUrl): an in-memory HTTP server on 127.0.0.1.
package com.belrevex.stub;

import com.alibaba.fastjson.JSONObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 登录与计费服务的替身：用户、订单和配置都在内存中，应答由请求计算得出，计费永远不报已支付（测试钩子除外）。
 * 端口：构造参数，或系统属性 stub.port，默认 {@link #DEFAULT_PORT}（与 assets/channel_config.json 一致）。
 */
public class StubServer {

    public static final int DEFAULT_PORT = 18380;
    /** 设备号所在的请求头（AccessHttpService 的公共头） */
    static final String UDID_HEADER = "udid";

    private static final int CODE_FAIL = 1;
    private static final int CODE_NO_USER = 1001;
    private static final int CODE_BAD_PASSWORD = 1002;
    private static final int CODE_BAD_TOKEN = 1003;
    private static final String PASSWORD = "[A-Za-z0-9_]{6,20}";
    private static final int TYPE_CHINA = 0;
    private static final int TYPE_OVERSEA = 1;

    private final int port;
    private ServerSocket serverSocket;
    private ExecutorService pool;
    private Thread acceptor;
    private final SecureRandom random = new SecureRandom();

    private final Map<Long, User> users = new LinkedHashMap<Long, User>();
    private final Map<String, Order> orders = new LinkedHashMap<String, Order>();
    private final Map<String, Long> lastUidOfDevice = new HashMap<String, Long>();
    private final Map<String, Object> initConfig = new LinkedHashMap<String, Object>();
    private final Map<String, Integer> httpErrors = new HashMap<String, Integer>();
    private final Map<String, JSONObject> failures = new HashMap<String, JSONObject>();
    private final List<Request> requests = new ArrayList<Request>();
    private final Map<String, String> captchas = new HashMap<String, String>();
    private final Set<String> authorCodes = new HashSet<String>();
    private boolean authorCodeRequired;
    private String payChannels;
    private long nextUid;
    private Integer oneLimit;
    private Integer amountLimit;
    private Long serverTime;

    public StubServer() {
        this(Integer.getInteger("stub.port", DEFAULT_PORT));
    }

    public StubServer(int port) {
        this.port = port;
        reset();
    }

    public synchronized void start() throws IOException {
        if (serverSocket == null) {
            final ServerSocket ss = new ServerSocket();
            ss.setReuseAddress(true);
            ss.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
            final ExecutorService workers = Executors.newCachedThreadPool(r -> {
                Thread thread = new Thread(r, "stub-server");
                thread.setDaemon(true);
                return thread;
            });
            acceptor = new Thread(() -> {
                while (!ss.isClosed()) {
                    try {
                        Socket socket = ss.accept();
                        workers.execute(() -> serve(socket));
                    } catch (IOException e) {
                        // stop() 关闭了监听
                    }
                }
            }, "stub-server-accept");
            acceptor.setDaemon(true);
            acceptor.start();
            serverSocket = ss;
            pool = workers;
        }
    }

    public synchronized void stop() {
        if (serverSocket != null) {
            try {
                serverSocket.close();
                // 阻塞在 accept 的线程退出后端口才真正释放，之后可立即在同一端口再 start()
                acceptor.join();
            } catch (IOException e) {
                // 已关闭
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            pool.shutdownNow();
            serverSocket = null;
            pool = null;
            acceptor = null;
        }
    }

    public String getUrl() {
        return "http://127.0.0.1:" + port;
    }

    // ------------------------------------------------------------------ 测试钩子

    /** 清空用户、订单、请求记录和所有钩子，配置回到默认值 */
    public synchronized void reset() {
        users.clear();
        orders.clear();
        lastUidOfDevice.clear();
        httpErrors.clear();
        failures.clear();
        requests.clear();
        captchas.clear();
        authorCodes.clear();
        authorCodeRequired = false;
        payChannels = null;
        nextUid = 100001;
        oneLimit = null;
        amountLimit = null;
        serverTime = null;
        initConfig.clear();
        initConfig.put("autoShowBindPhone", "false");
        initConfig.put("showRealNameAuthType", 0);
        initConfig.put("showRealNameAuthAfterLogin", 0);
        initConfig.put("showUpgradeAccountBeforePay", 0);
        initConfig.put("showRealNameAuthBeforePay", 0);
        initConfig.put("showCaptchaType", 0);
        initConfig.put("supportExtra", 1);
        initConfig.put("openForum", "false");
        initConfig.put("channels", "");
        initConfig.put("landscape", "true");
        initConfig.put("uitype", "belrevex");
        initConfig.put("showGiftIcon", 0);
        initConfig.put("ugt_discountValue", 8.5f);
        initConfig.put("openCustomerService", "false");
        setHeartbeat(true, 60, "/login/beat.hl");
    }

    /** 设置 getInitConfig 的一个字段（如 openForum、showRealNameAuthType），value 为 null 时删除 */
    public synchronized void setInitConfig(String key, Object value) {
        if (value == null) {
            initConfig.remove(key);
        } else {
            initConfig.put(key, value);
        }
    }

    /** 心跳配置：beat.run / beatTime（秒）/ path */
    public synchronized void setHeartbeat(boolean run, long beatTimeSeconds, String path) {
        JSONObject beat = new JSONObject();
        beat.put("run", String.valueOf(run));
        beat.put("beatTime", beatTimeSeconds);
        beat.put("path", path);
        initConfig.put("beat", beat);
    }

    /** 公告：type 0 不显示，1 可关闭，2 不可关闭；text 为 null 时去掉公告 */
    public synchronized void setAnnouncement(int type, String text, String openUrl) {
        if (text == null) {
            initConfig.remove("initExtendConfig");
            return;
        }
        JSONObject announcement = new JSONObject();
        announcement.put("type", type);
        announcement.put("announcement", text);
        announcement.put("openUrl", openUrl);
        JSONObject ext = new JSONObject();
        ext.put("announcement", announcement.toJSONString());
        initConfig.put("initExtendConfig", ext);
    }

    /** getPaymentLimit 的单笔与当月剩余额度（分，-1 不限），null 时按年龄计算 */
    public synchronized void setPaymentLimit(Integer oneLimit, Integer amountLimit) {
        this.oneLimit = oneLimit;
        this.amountLimit = amountLimit;
    }

    /** 将已创建的订单标为已支付，订单不存在时返回 false */
    public synchronized boolean setOrderPaid(String orderId) {
        Order order = orders.get(orderId);
        if (order == null) {
            return false;
        }
        order.paid = true;
        return true;
    }

    /** 为用户加一笔本月已支付订单（计入 sumAmount），返回订单号 */
    public synchronized String addPaidOrder(long uid, int amount) {
        Order order = newOrder(null, "test", amount, "paid", uid + "");
        order.paid = true;
        return order.orderId;
    }

    public synchronized List<String> getOrderIds() {
        return new ArrayList<String>(orders.keySet());
    }

    /** 支付方式列表（ChannelModel 类型字符，如 "1b"），null 时按金额给出全部可用方式 */
    public synchronized void setPayChannels(String types) {
        this.payChannels = types;
    }

    /** 最近发往该手机号、尚未用掉的短信验证码（替身不发短信） */
    public synchronized String getCaptcha(String phone) {
        return captchas.get(phone);
    }

    /** 为 true 时，未用过授权码的用户登录后须先通过授权码校验 */
    public synchronized void setAuthorCodeRequired(boolean required) {
        this.authorCodeRequired = required;
    }

    /** 发放一个可用一次的授权码 */
    public synchronized void addAuthorCode(String code) {
        authorCodes.add(code);
    }

    /** 该路径应答 HTTP 状态码 status（如 500）；status &lt;= 0 时取消 */
    public synchronized void setServerError(String path, int status) {
        if (status <= 0) {
            httpErrors.remove(path);
        } else {
            httpErrors.put(path, status);
        }
    }

    /** 该路径应答业务失败 {"code":code,"msg":msg}；msg 为 null 时取消 */
    public synchronized void setFailure(String path, int code, String msg) {
        if (msg == null) {
            failures.remove(path);
        } else {
            failures.put(path, result(code, msg, null));
        }
    }

    /** 服务器时间（毫秒，用于 stm、年龄和当月累计），null 为当前时间 */
    public synchronized void setServerTime(Long millis) {
        this.serverTime = millis;
    }

    /** 某路径收到的请求（查询串与表单参数），按到达顺序 */
    public synchronized List<Request> getRequests(String path) {
        List<Request> list = new ArrayList<Request>();
        for (Request r : requests) {
            if (r.path.equals(path)) {
                list.add(r);
            }
        }
        return list;
    }

    // ------------------------------------------------------------------ 请求处理

    /**
     * 一个连接一个请求（应答带 Connection: close）。自己解析请求行：客户端会把 "|" 等字符原样放进查询串，
     * JDK 的 com.sun.net.httpserver 对这样的请求直接回 400。
     */
    private void serve(Socket connection) {
        try (Socket socket = connection) {
            socket.setSoTimeout(15000);
            InputStream in = new BufferedInputStream(socket.getInputStream());
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.isEmpty()) {
                return;
            }
            String[] parts = requestLine.split(" ");
            String target = parts.length > 1 ? parts[1] : "/";
            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            Map<String, String> headers = new HashMap<String, String>();
            String line;
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
                }
            }
            byte[] body = new byte[0];
            Integer length = toInt(headers.get("content-length"));
            if (length != null && length > 0) {
                body = new byte[length];
                int read = 0;
                while (read < length) {
                    int n = in.read(body, read, length - read);
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
            }
            Map<String, String> params = new LinkedHashMap<String, String>();
            parseForm(q < 0 ? null : target.substring(q + 1), params);
            parseForm(new String(body, StandardCharsets.UTF_8), params);

            int status = 200;
            String contentType = "application/json;charset=utf-8";
            String text;
            synchronized (this) {
                requests.add(new Request(path, params));
                if (httpErrors.containsKey(path)) {
                    status = httpErrors.get(path);
                    text = "server error";
                    contentType = "text/plain;charset=utf-8";
                } else if (failures.containsKey(path)) {
                    text = failures.get(path).toJSONString();
                } else {
                    Object answer;
                    try {
                        answer = answer(path, params, headers.get(UDID_HEADER));
                    } catch (RuntimeException e) {
                        answer = result(CODE_FAIL, "服务器异常:" + e, null);
                    }
                    if (answer == null) {
                        status = 404;
                        answer = result(404, "no such endpoint: " + path, null);
                    }
                    if (answer instanceof String) {
                        text = (String) answer;
                        contentType = (text.startsWith("<") ? "text/html" : "text/plain") + ";charset=utf-8";
                    } else {
                        text = ((JSONObject) answer).toJSONString();
                    }
                }
            }
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            OutputStream out = socket.getOutputStream();
            out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\nContent-Type: " + contentType
                    + "\r\nContent-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(bytes);
            out.flush();
        } catch (IOException e) {
            System.err.println("StubServer: " + e);
        }
    }

    /** 按路径应答：JSONObject 为 JSON，String 为 HTML 页面或纯文本，null 为未知路径 */
    private Object answer(String path, Map<String, String> p, String udid) {
        if (path.endsWith(".html")) {
            return page("文档", "本页为 " + path + " 的占位内容。");
        }
        JSONObject beat = (JSONObject) initConfig.get("beat");
        if (beat != null && path.equals(beat.getString("path"))) {
            return accepted();
        }
        switch (path) {
            case "/login/getInitConfig.hl":
                return getInitConfig(udid);
            case "/login/quickRegister.hl":
                return quickRegister(udid);
            case "/login/trialLogin.hl":
                return trialLogin(udid);
            case "/login/login.hl":
                return login(p, udid);
            case "/login/checkAuthorCode.hl":
                return checkAuthorCode(p);
            case "/login/sendCaptcha.hl":
                return sendCaptcha(p);
            case "/login/bindPhone.hl":
                return bindPhone(p);
            case "/login/bindAccount.hl":
                return bindAccount(p);
            case "/login/replacePhone.hl":
                return replacePhone(p);
            case "/login/changePassword.hl":
                return changePassword(p);
            case "/real_name/realNameAuth.hl":
                return realNameAuth(p);
            case "/login/realNameAndAge.hl":
                return realNameAndAge(p);
            case "/realName/getPaymentLimit.hl":
                return getPaymentLimit(p);
            case "/getOrderInfo.hl":
                return getOrderInfo(p);
            case "/alipayH5.hl":
                return orders.containsKey(p.get("orderId")) ? payPage(orders.get(p.get("orderId")), null) : null;
            case "/get_mweb_url.hl":
                return getMwebUrl(p);
            case "/wechath5Orderquery.hl":
                return wechatOrderQuery(p);
            case "/yeepay2.hl":
                return yeepay(p);
            case "/getPayChannels.hl":
                return getPayChannels(p);
            case "/getRechargeRecords.hl":
                return getRechargeRecords(p);
            case "/getUgtOrderInfo.hl":
                return getUgtOrderInfo(p);
            case "/tenpay.hl":
            case "/jdpay.hl":
            case "/mo9pay.hl":
            case "/baidupay.hl":
            case "/unionpay.hl":
            case "/yjpay.hl":
                return webPay(path, p);
            case "/login/sendEquipment.hl":
            case "/login/saveGameInfo.hl":
            case "/saveCallbackInfo.hl":
            case "/bi/sendBIData.hl":
            case "/saveOpenLog.hl":
                return accepted();
            default:
                return null;
        }
    }

    private JSONObject getInitConfig(String udid) {
        JSONObject value = new JSONObject(new LinkedHashMap<String, Object>(initConfig));
        User last = udid == null ? null : userOf(lastUidOfDevice.get(udid));
        if (last != null) {
            value.put("loginInfo", loginInfo(last));
        }
        return result(0, "success", value.toJSONString());
    }

    private JSONObject quickRegister(String udid) {
        String account;
        do {
            account = "bx" + (10000000 + random.nextInt(90000000));
        } while (findByPassport(account) != null);
        User user = newUser(udid, false);
        user.account = account;
        user.password = randomText(8);
        JSONObject value = loginValue(user, udid);
        value.getJSONObject("extendInfo").put("quickRegisterAccount", user.account);
        value.getJSONObject("extendInfo").put("quickRegisterPassword", user.password);
        return result(0, "success", value);
    }

    private JSONObject trialLogin(String udid) {
        User guest = null;
        for (User u : users.values()) {
            if (u.guest && udid != null && udid.equals(u.udid)) {
                guest = u;
            }
        }
        if (guest == null) {
            guest = newUser(udid, true);
            guest.codeId = "R" + guest.uid;
            guest.codeValue = randomText(8);
        }
        JSONObject value = loginValue(guest, udid);
        value.getJSONObject("extendInfo").put("codeId", guest.codeId);
        value.getJSONObject("extendInfo").put("codeValue", guest.codeValue);
        return result(0, "success", value);
    }

    private JSONObject login(Map<String, String> p, String udid) {
        String passport = p.get("passport");
        String password = p.get("password");
        if (isEmpty(passport) || isEmpty(password)) {
            return result(CODE_FAIL, "账号和密码不能为空", null);
        }
        // 找回帐号：用游客的恢复码登录
        boolean recovery = "recovery".equals(p.get("mode"));
        User user = null;
        if (recovery) {
            for (User u : users.values()) {
                if (passport.equals(u.codeId)) {
                    user = u;
                }
            }
        } else {
            user = findByPassport(passport);
        }
        if (user == null) {
            return result(CODE_NO_USER, "账号不存在", null);
        }
        if (!password.equals(recovery ? user.codeValue : user.password)) {
            return result(CODE_BAD_PASSWORD, "密码错误", null);
        }
        return result(0, "success", loginValue(user, udid));
    }

    private JSONObject checkAuthorCode(Map<String, String> p) {
        User user = checkToken(p);
        if (user == null) {
            return tokenInvalid();
        }
        if (!authorCodes.remove(p.get("authorCode"))) {
            return result(CODE_FAIL, "授权码无效", null);
        }
        user.authorized = true;
        return result(0, "授权成功", null);
    }

    private JSONObject sendCaptcha(Map<String, String> p) {
        if (checkToken(p) == null) {
            return tokenInvalid();
        }
        String phone = p.get("phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return result(CODE_FAIL, "手机号格式不正确", null);
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        captchas.put(phone, code);
        System.out.println("StubServer: 短信验证码 " + phone + " -> " + code);
        return result(0, "验证码已发送", null);
    }

    private JSONObject bindPhone(Map<String, String> p) {
        User user = checkToken(p);
        if (user == null) {
            return tokenInvalid();
        }
        String phone = p.get("phone");
        if (user.phone != null) {
            return result(CODE_FAIL, "已绑定手机，请使用更换手机", null);
        }
        if (phone == null || !phone.matches("1\\d{10}")) {
            return result(CODE_FAIL, "手机号格式不正确", null);
        }
        if (findByPassport(phone) != null) {
            return result(CODE_FAIL, "该手机号已被绑定", null);
        }
        JSONObject bad = checkNewPassword(user, p.get("password"));
        if (bad != null) {
            return bad;
        }
        if (!takeCaptcha(phone, p.get("captcha"))) {
            return result(CODE_FAIL, "验证码错误或已过期", null);
        }
        if (user.password == null) {
            user.password = p.get("password");
        }
        user.phone = phone;
        return result(0, "绑定成功", loginInfo(user));
    }

    private JSONObject bindAccount(Map<String, String> p) {
        User user = checkToken(p);
        if (user == null) {
            return tokenInvalid();
        }
        String account = p.get("account");
        if (user.account != null) {
            return result(CODE_FAIL, "已绑定账号", null);
        }
        if (account == null || !account.matches("[A-Za-z][A-Za-z0-9_]{5,19}")) {
            return result(CODE_FAIL, "账号须以字母开头，6-20位字母、数字或下划线", null);
        }
        if (findByPassport(account) != null) {
            return result(CODE_FAIL, "该账号已存在", null);
        }
        JSONObject bad = checkNewPassword(user, p.get("password"));
        if (bad != null) {
            return bad;
        }
        if (user.password == null) {
            user.password = p.get("password");
        }
        user.account = account;
        return result(0, "绑定成功", loginInfo(user));
    }

    private JSONObject replacePhone(Map<String, String> p) {
        User user = checkToken(p);
        if (user == null) {
            return tokenInvalid();
        }
        String phone = p.get("phone");
        if (user.phone == null) {
            return result(CODE_FAIL, "尚未绑定手机", null);
        }
        if (phone == null || !phone.matches("1\\d{10}") || phone.equals(user.phone)) {
            return result(CODE_FAIL, "新手机号不正确", null);
        }
        if (findByPassport(phone) != null) {
            return result(CODE_FAIL, "该手机号已被绑定", null);
        }
        if (!takeCaptcha(user.phone, p.get("oldCaptcha"))) {
            return result(CODE_FAIL, "原手机验证码错误或已过期", null);
        }
        if (!takeCaptcha(phone, p.get("captcha"))) {
            return result(CODE_FAIL, "新手机验证码错误或已过期", null);
        }
        user.phone = phone;
        return result(0, "更换成功", loginInfo(user));
    }

    private JSONObject changePassword(Map<String, String> p) {
        User user = checkToken(p);
        if (user == null) {
            return tokenInvalid();
        }
        if (user.password == null) {
            return result(CODE_FAIL, "请先绑定账号或手机", null);
        }
        if (!user.password.equals(p.get("oldPassword"))) {
            return result(CODE_BAD_PASSWORD, "原密码错误", null);
        }
        String newPassword = p.get("newPassword");
        if (newPassword == null || !newPassword.matches(PASSWORD)) {
            return result(CODE_FAIL, "密码须为6-20位字母、数字或下划线", null);
        }
        user.password = newPassword;
        return result(0, "修改成功", null);
    }

    /** 没有密码的游客绑定时须同时设置密码；已有密码的用户不需要 */
    private JSONObject checkNewPassword(User user, String password) {
        if (user.password == null && (password == null || !password.matches(PASSWORD))) {
            return result(CODE_FAIL, "请设置6-20位字母、数字或下划线的密码", null);
        }
        return null;
    }

    /** 验证码正确时用掉它 */
    private boolean takeCaptcha(String phone, String code) {
        if (code != null && code.equals(captchas.get(phone))) {
            captchas.remove(phone);
            return true;
        }
        return false;
    }

    private JSONObject realNameAuth(Map<String, String> p) {
        User user = checkToken(p);
        if (user == null) {
            return tokenInvalid();
        }
        String name = p.get("name");
        String identity = p.get("identity");
        boolean oversea = "true".equals(p.get("isOversea"));
        JSONObject value = new JSONObject();
        if (oversea) {
            // 港澳台及外籍：以uid代替姓名和证件号，用户已确认年满18周岁
            if (!String.valueOf(user.uid).equals(identity)) {
                return result(CODE_FAIL, "证件信息不符", null);
            }
            user.age = 18;
        } else {
            if (isEmpty(name) || name.length() < 2) {
                return result(CODE_FAIL, "请输入真实姓名", null);
            }
            Integer age = ageOf(identity);
            if (age == null) {
                value.put("authenticationType", 2);
                return result(0, "身份证信息校验未通过", value);
            }
            user.age = age;
        }
        user.realName = name;
        user.identityCard = identity;
        user.oversea = oversea;
        value.put("authenticationType", 1);
        value.put("adult", user.age >= 18 ? 1 : 0);
        value.put("age", user.age);
        return result(0, "success", value);
    }

    private JSONObject realNameAndAge(Map<String, String> p) {
        User user = checkToken(p);
        if (user == null) {
            return tokenInvalid();
        }
        JSONObject value = new JSONObject();
        if (user.identityCard == null) {
            value.put("realName", 0);
        } else {
            int age = currentAge(user);
            value.put("realName", 1);
            value.put("adult", age >= 18 ? 1 : 0);
            value.put("age", age);
            value.put("identityCardType", user.oversea ? TYPE_OVERSEA : TYPE_CHINA);
            value.put("identityCard", user.identityCard);
            // realName 是 1/0 标志（渠道按 getIntValue 读），姓名在 name
            value.put("name", user.realName);
        }
        return result(0, "success", value.toJSONString());
    }

    /** 单笔/当月剩余额度（分），读在顶层；未实名不可充值 */
    private JSONObject getPaymentLimit(Map<String, String> p) {
        User user = checkToken(p);
        if (user == null) {
            return tokenInvalid();
        }
        int sum = 0;
        Calendar now = calendar(now());
        for (Order o : orders.values()) {
            Calendar c = calendar(o.time);
            if (o.paid && o.uid == user.uid && c.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                    && c.get(Calendar.MONTH) == now.get(Calendar.MONTH)) {
                sum += o.amount;
            }
        }
        int one;
        int month;
        int age = user.identityCard == null ? 0 : currentAge(user);
        if (age >= 18) {
            one = -1;
            month = -1;
        } else if (age < 8) {
            one = 0;
            month = 0;
        } else if (age < 16) {
            one = 50 * 100;
            month = 200 * 100 - sum;
        } else {
            one = 100 * 100;
            month = 400 * 100 - sum;
        }
        JSONObject r = result(0, "success", null);
        r.put("oneLimit", oneLimit != null ? oneLimit : one);
        r.put("amountLimit", amountLimit != null ? amountLimit : month);
        r.put("sumAmount", sum);
        return r;
    }

    /** 支付宝下单；未装支付宝时该地址直接在网页中打开，应答支付页；装了支付宝时应答 H5 支付地址（纯文本） */
    private Object getOrderInfo(Map<String, String> p) {
        Integer amount = toInt(p.get("amount"));
        if (amount == null || amount <= 0) {
            return result(CODE_FAIL, "金额错误", null);
        }
        Order order = newOrder(null, "alipay", amount, p.get("itemName"), p.get("callBackInfo"));
        if ("0".equals(p.get("isAliInstall"))) {
            return payPage(order, null);
        }
        return getUrl() + "/alipayH5.hl?orderId=" + order.orderId;
    }

    private Object getMwebUrl(Map<String, String> p) {
        Integer amount = toInt(p.get("amount"));
        if (amount == null || amount <= 0 || isEmpty(p.get("orderId"))) {
            return page("下单失败", "订单参数错误");
        }
        Order order = newOrder(p.get("orderId"), "weixinh5", amount, p.get("itemName"), p.get("attach"));
        String weixin = "weixin://wap/pay?orderId=" + order.orderId;
        return payPage(order, "<a href=\"" + weixin + "\">去支付</a>")
                .replace("<head>", "<head><meta http-equiv=\"refresh\" content=\"0;url=" + weixin + "\">");
    }

    /** 微信H5订单查询，读在顶层：code 为 success 表示已支付 */
    private JSONObject wechatOrderQuery(Map<String, String> p) {
        Order order = orders.get(p.get("orderId"));
        JSONObject r = new JSONObject();
        if (order == null) {
            r.put("code", "fail");
            r.put("msg", "订单不存在");
        } else if (order.paid) {
            r.put("code", "success");
            r.put("msg", "订单已支付");
        } else {
            r.put("code", "notpay");
            r.put("msg", "订单未支付");
        }
        return r;
    }

    /** 充值卡提交，读在顶层：只登记订单，不报已支付 */
    private JSONObject yeepay(Map<String, String> p) {
        Integer cardAmt = toInt(p.get("pa7_cardAmt"));
        if (cardAmt == null || isEmpty(p.get("pa8_cardNo")) || isEmpty(p.get("pa9_cardPwd"))) {
            return result(CODE_FAIL, "充值卡信息不完整", null);
        }
        Order order = newOrder(null, "yeepay", cardAmt * 100, p.get("pd_FrpId"), p.get("pa_MP"));
        JSONObject r = result(0, "充值卡已提交，订单" + order.orderId + "等待处理", null);
        r.put("orderId", order.orderId);
        return r;
    }

    /** 支付方式：类型字符串放在 value；充值卡只在金额等于卡面值时给出 */
    private JSONObject getPayChannels(Map<String, String> p) {
        if (checkToken(p) == null) {
            return tokenInvalid();
        }
        if (payChannels != null) {
            return result(0, "success", payChannels);
        }
        Integer amount = toInt(p.get("amount"));
        boolean card = amount != null && (amount == 1000 || amount == 2000 || amount == 3000 || amount == 10000);
        return result(0, "success", "1b" + (card ? "2" : "") + "459a78cd");
    }

    /** 充值记录：该用户的订单，新的在前；status 1 已支付，0 未支付 */
    private JSONObject getRechargeRecords(Map<String, String> p) {
        User user = checkToken(p);
        if (user == null) {
            return tokenInvalid();
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<JSONObject> records = new ArrayList<JSONObject>();
        for (Order o : orders.values()) {
            if (o.uid == user.uid) {
                JSONObject r = new JSONObject();
                r.put("orderId", o.orderId);
                r.put("itemName", o.itemName);
                r.put("amount", o.amount);
                r.put("status", o.paid ? 1 : 0);
                r.put("createTime", format.format(new Date(o.time)));
                records.add(0, r);
            }
        }
        return result(0, "success", records);
    }

    /** UGT 钱包下单：value 为交给钱包的订单串 */
    private JSONObject getUgtOrderInfo(Map<String, String> p) {
        Integer amount = toInt(p.get("amount"));
        if (amount == null || amount <= 0) {
            return result(CODE_FAIL, "金额错误", null);
        }
        Order order = newOrder(null, "ugt", amount, p.get("itemName"), p.get("callBackInfo"));
        return result(0, "success", "orderId=" + order.orderId + "&amount=" + amount + "&appId=" + p.get("appId"));
    }

    /** 网页支付渠道：登记订单并给出收银台；财付通页面带取消链接（回到未支付的结果地址） */
    private String webPay(String path, Map<String, String> p) {
        Integer amount = toInt(p.get("amount"));
        if (amount == null || amount <= 0) {
            return page("下单失败", "金额错误");
        }
        String channel = path.substring(1, path.length() - ".hl".length());
        Order order = newOrder(null, channel, amount, p.get("itemName"), p.get("callBackInfo"));
        String link = "/tenpay.hl".equals(path)
                ? "<a href=\"http://tenpay.payback.example/fail?orderId=" + order.orderId + "\">取消支付</a>" : null;
        return payPage(order, link);
    }

    // ------------------------------------------------------------------ 用户与订单

    private User newUser(String udid, boolean guest) {
        User user = new User();
        user.uid = nextUid++;
        user.udid = udid;
        user.guest = guest;
        users.put(user.uid, user);
        return user;
    }

    private User userOf(Long uid) {
        return uid == null ? null : users.get(uid);
    }

    private User findByPassport(String passport) {
        for (User u : users.values()) {
            if (passport.equals(u.account) || passport.equals(u.phone) || passport.equals(u.email)) {
                return u;
            }
        }
        return null;
    }

    /** uid 与 accessToken 必须对应本次登录发出的令牌 */
    private User checkToken(Map<String, String> p) {
        Long uid = toLong(p.get("uid"));
        User user = userOf(uid);
        if (user == null || user.accessToken == null || !user.accessToken.equals(p.get("accessToken"))) {
            return null;
        }
        return user;
    }

    /** 登录应答的 value：令牌在用户首次登录时发出，extendInfo 带绑定信息、服务器时间和实名信息 */
    private JSONObject loginValue(User user, String udid) {
        if (user.accessToken == null) {
            user.accessToken = randomText(32);
        }
        if (udid != null) {
            lastUidOfDevice.put(udid, user.uid);
        }
        JSONObject ext = new JSONObject();
        ext.put("logininfo", loginInfo(user).toJSONString());
        ext.put("stm", now());
        if (authorCodeRequired && !user.authorized) {
            ext.put("needAuthorCode", true);
        }
        if (user.identityCard != null) {
            int age = currentAge(user);
            ext.put("realName", user.realName);
            ext.put("identityCard", user.identityCard);
            ext.put("age", age);
            ext.put("adult", age >= 18 ? 1 : 0);
            ext.put("identityCardType", user.oversea ? TYPE_OVERSEA : TYPE_CHINA);
        }
        JSONObject value = new JSONObject();
        value.put("uid", user.uid);
        value.put("accessToken", user.accessToken);
        value.put("channel", "belrevex");
        value.put("channelUid", String.valueOf(user.uid));
        value.put("nickName", user.account != null ? user.account : user.phone != null ? user.phone : "游客" + user.uid);
        value.put("extendInfo", ext);
        return value;
    }

    private JSONObject loginInfo(User user) {
        JSONObject info = new JSONObject();
        info.put("uid", user.uid);
        info.put("channel", "belrevex");
        info.put("channelUid", String.valueOf(user.uid));
        info.put("udid", user.udid);
        info.put("account", user.account);
        info.put("phone", user.phone);
        info.put("email", user.email);
        return info;
    }

    private Order newOrder(String orderId, String channel, int amount, String itemName, String callBackInfo) {
        Order order = new Order();
        order.orderId = orderId != null ? orderId : channel + "_" + now() + "_" + (orders.size() + 1);
        order.amount = amount;
        order.itemName = itemName;
        order.time = now();
        // callBackInfo 形如 "uid|...|||..."，第一段为 uid
        if (callBackInfo != null) {
            Long uid = toLong(callBackInfo.split("\\|")[0]);
            order.uid = uid == null ? 0 : uid;
        }
        orders.put(order.orderId, order);
        return order;
    }

    /** 收银台页面：只显示待支付的订单，link 为附加的链接（可为 null） */
    private String payPage(Order order, String link) {
        String text = "订单号：" + order.orderId + "<br>商品：" + escape(order.itemName) + "<br>金额："
                + (order.amount / 100.0) + " 元<br>状态：待支付";
        if (link != null) {
            text += "<br>" + link;
        }
        return page("收银台", text);
    }

    // ------------------------------------------------------------------ 实名

    /** 由身份证号（18位带校验位，或15位）算出年龄；号码不合法时为 null */
    private Integer ageOf(String id) {
        if (id == null) {
            return null;
        }
        String birth;
        if (id.length() == 18) {
            int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                char c = id.charAt(i);
                if (c < '0' || c > '9') {
                    return null;
                }
                sum += (c - '0') * weights[i];
            }
            if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(id.charAt(17))) {
                return null;
            }
            birth = id.substring(6, 14);
        } else if (id.length() == 15 && id.matches("\\d{15}")) {
            birth = "19" + id.substring(6, 12);
        } else {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        Date date;
        try {
            date = format.parse(birth);
        } catch (ParseException e) {
            return null;
        }
        if (date.getTime() > now()) {
            return null;
        }
        return yearsBetween(date.getTime(), now());
    }

    private int currentAge(User user) {
        if (user.oversea) {
            return user.age;
        }
        Integer age = ageOf(user.identityCard);
        return age == null ? user.age : age;
    }

    private static int yearsBetween(long from, long to) {
        Calendar a = calendar(from);
        Calendar b = calendar(to);
        int years = b.get(Calendar.YEAR) - a.get(Calendar.YEAR);
        if (b.get(Calendar.MONTH) < a.get(Calendar.MONTH)
                || (b.get(Calendar.MONTH) == a.get(Calendar.MONTH)
                && b.get(Calendar.DAY_OF_MONTH) < a.get(Calendar.DAY_OF_MONTH))) {
            years--;
        }
        return years;
    }

    // ------------------------------------------------------------------ 工具

    private long now() {
        return serverTime != null ? serverTime : System.currentTimeMillis();
    }

    private static Calendar calendar(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c;
    }

    private static JSONObject result(int code, String msg, Object value) {
        JSONObject r = new JSONObject(new LinkedHashMap<String, Object>());
        r.put("code", code);
        r.put("msg", msg);
        r.put("value", value);
        return r;
    }

    private static JSONObject tokenInvalid() {
        return result(CODE_BAD_TOKEN, "登录已失效，请重新登录", null);
    }

    private static JSONObject accepted() {
        return result(0, "success", null);
    }

    private static String page(String title, String text) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3><p>" + text + "</p></body></html>";
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private String randomText(int length) {
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static Integer toInt(String s) {
        try {
            return s == null ? null : Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Long toLong(String s) {
        try {
            return s == null ? null : Long.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** k=v&k2=v2，值按 UTF-8 解码；调用方有时不编码，解码失败时保留原文 */
    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                value = URLDecoder.decode(value, "UTF-8");
            } catch (Exception e) {
                // 原样保留
            }
            if (!key.isEmpty()) {
                into.put(key.trim(), value);
            }
        }
    }

    /** 读一行（到 \n 为止，去掉 \r），流结束时为 null */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') {
                line.write(b);
            }
        }
        if (b == -1 && line.size() == 0) {
            return null;
        }
        return new String(line.toByteArray(), StandardCharsets.UTF_8);
    }

    static class User {
        long uid;
        String account;
        String password;
        String phone;
        String email;
        String udid;
        boolean guest;
        String accessToken;
        String realName;
        String identityCard;
        boolean oversea;
        int age;
        String codeId;
        String codeValue;
        boolean authorized;
    }

    static class Order {
        String orderId;
        long uid;
        int amount;
        String itemName;
        long time;
        boolean paid;
    }

    public static class Request {
        public final String path;
        public final Map<String, String> params;

        Request(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }
    }
}
