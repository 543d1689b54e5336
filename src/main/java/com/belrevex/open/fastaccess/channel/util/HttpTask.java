/*
 * Runs one HTTP request or file download as an AsyncTask on a shared pool of five threads, with an
 * optional progress dialog on the UI thread. Callers configure the task through chained setters
 * and then call execute(). doInBackground checks the URL, signs the request into a sign header,
 * sends it and retries failures. onPostExecute then hands a status code and a message to the
 * wrapped response callback. Headers start as a copy of AccessHttpService's shared headers taken
 * in the constructor, so later changes to the shared map do not reach a task that already exists.
 */
package com.belrevex.open.fastaccess.channel.util;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.belrevex.open.fastaccess.channel.AccessHttpService;
import com.belrevex.open.fastaccess.channel.MyProgressDialog;
import com.belrevex.open.fastaccess.channel.callback.DefaultHttpResponse;
import com.belrevex.sdk.common.RStrings;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class HttpTask extends AsyncTask<Void, Void, HttpTaskResult> {
    /**
     * Used only to number pool thread names. It advances once for each thread the pool creates,
     * not once per task.
     */
    static AtomicInteger taskIdGenerator = new AtomicInteger(1); //自增的task id，主要是方便定位问题时分析日志，尤其是并发执行的多个http请求

    /**
     * 线程池，保证并发的http请求不超过5个
     */
    private static final Executor executor = Executors.newFixedThreadPool(5, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable);
            // The first thread the pool creates is named belrevex_http_task_1, the next
            // belrevex_http_task_2, and so on.
            thread.setName("belrevex_http_task_" + taskIdGenerator.getAndIncrement());
            return thread;
        }
    });
    /**
     * Both timeouts are in milliseconds: 10 s to read and 15 s to connect.
     */
    private int readTimeout = 10 * 1000;
    private int connectTimeout = 15 * 1000;
    /**
     * The number of extra attempts allowed after a failure. doInBackground decrements it, so one
     * run of the task uses it up.
     */
    private int retryTimes = 0;

    private String url;

    private Activity activity;
    private Map<String, String> headers;
    private AsyncHttpResponse iResponse;
    private String params;
    /**
     * The method stays GET unless setPost(true), setPut or setDelete changes it. setPost(false)
     * leaves any earlier choice in place.
     */
    private String method = "GET";
    private boolean isShowProgressDialog = true;
    private MyProgressDialog dialog;
    private String filePath;


    public HttpTask(Activity activity, AsyncHttpResponse iResponse) {
        this.activity = activity;
        this.headers = new HashMap<String, String>(AccessHttpService.getHeaders());
        // The caller's callback is wrapped in DefaultHttpResponse, and onPostExecute delivers the
        // result through the wrapper.
        this.iResponse = new DefaultHttpResponse(activity, iResponse);
    }

    public HttpTask setTimeout(int readTimeout, int connectTimeout) {
        this.readTimeout = readTimeout;
        this.connectTimeout = connectTimeout;
        return this;
    }

    public HttpTask setUrl(String url) {
        this.url = url;
        return this;
    }


    public HttpTask setParams(String params) {
        this.params = params;
        return this;
    }

    public HttpTask setParams(Map<String, String> params) {
        // A map is turned into key=value pairs joined by &, in the map's own iteration order, with
        // no URL encoding.
        this.setParams(mapToString(params));
        return this;
    }

    public HttpTask setPost(boolean isPost) {
        if (isPost) {
            this.method = "POST";
        }
        return this;
    }

    public HttpTask setPut() {
        method = "PUT";
        return this;
    }

    public HttpTask setDelete() {
        method = "DELETE";
        return this;
    }

    /**
     * @Deprecated 设置是否为HTTPS，已不再生效
     */
    @Deprecated
    public HttpTask setHttps(boolean isHttps) {
        return this;
    }

    /**
     * @Deprecated 设置域名，已不再生效，请使用{@link #setUrl(String)}
     */
    @Deprecated
    public HttpTask setDomain(String domain) {
        return this;
    }

    public HttpTask setShowProgressDialog(boolean isShowProgressDialog) {
        this.isShowProgressDialog = isShowProgressDialog;
        return this;
    }

    public HttpTask setHeaders(Map<String, String> headers) {
        if (this.headers == null) {
            this.headers = headers;
        } else {
            // Given entries are merged into the task's header copy, replacing any existing keys of
            // the same name.
            this.headers.putAll(headers);
        }
        return this;
    }

    /**
     * 设置重试次数和超时重试次数(默认是0次)
     */
    public HttpTask setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
        return this;
    }

    /**
     * 设置下载文件的本地路径，设置后请求结果写入该文件
     */
    public HttpTask setDownloadFile(String filePath) {
        this.filePath = filePath;
        return this;
    }


    @Override
    protected void onPreExecute() {
        if (isShowProgressDialog) {
            // A failure to show the dialog is only logged, so the request still runs.
            try {
                dialog = new MyProgressDialog(activity, RStrings.get("Key_Request_Network"));
                dialog.show();
            } catch (Exception e) {
                LogUtil.e("fastaccess", "onPreExecute", e);
            }
        }
    }

    @Override
    protected HttpTaskResult doInBackground(Void... param) {
        HttpTaskResult taskResult = new HttpTaskResult();
        // The loop allows at most 9 attempts. With retryTimes 2, three retryable failures give 1,
        // 0 and then -1, and the loop ends with an error status. With retryTimes 9 or more, nine
        // failures can end the loop with no status or message set here.
        for (int i = 1; i < 10; i++) {
            try {
                //校验URL
                UrlUtil.checkUrl(url);

                // The signature is recomputed on every attempt. Because the old sign header is
                // dropped first, each attempt produces the same value.
                sign();

                // When a download path is set, the response body is written to that file, and the
                // file path becomes the message.
                if (TextUtils.isEmpty(filePath)) {
                    taskResult.setMsg(doHttp(url));
                } else {
                    taskResult.setMsg(doDownload(url));
                }
                // Status codes: 1 success, 2 connect failure, 3 read timeout, 4 any other error, 5
                // illegal host.
                taskResult.setStatus(1);

                break;
            } catch (SocketTimeoutException e) {
                // Timeout, connect and other failures each use up one retry. The attempt repeats
                // while retryTimes is still 0 or more after the decrement.
                if (--retryTimes < 0) {
                    //抛出超时异常
                    taskResult.setMsg("read timeout,url:" + url + ",msg:" + e.getMessage());
                    taskResult.setStatus(3);
                    break;
                }
            } catch (BelrevexException he) {
                // A BelrevexException ends the loop at once without using any retries.
                taskResult.setMsg("host illegal,url:" + url + ",msg:" + he.getMessage());
                taskResult.setStatus(5);
                break;
            } catch (ConnectException e) {
                if (--retryTimes < 0) {
                    taskResult.setMsg("connect timeot,url:" + url + ",msg:" + e.getMessage());
                    taskResult.setStatus(2);
                    break;
                }
            } catch (Exception e) {
                if (--retryTimes < 0) {
                    taskResult.setMsg("other errors,url:" + url + ",msg:" + e.getMessage());
                    taskResult.setStatus(4);
                    break;
                }
            }
        }
        return taskResult;
    }

    /**
     * 文件下载
     */
    private String doDownload(String url) throws Exception {
        // isNotEmpty(params) is the same check writeMsg uses to decide whether to write a request
        // body.
        HttpURLConnection conn = HttpUtil.createHttpConn(url, method, readTimeout, connectTimeout, isNotEmpty(params), headers);
        //写入消息
        writeMsg(conn, params);
        return downloadFile(conn);
    }

    /**
     * 下载文件
     *
     * @param conn
     * @return 文件本地路径
     * @throws Exception
     */
    private String downloadFile(HttpURLConnection conn) throws Exception {
        BufferedInputStream input = null;
        FileOutputStream output = null;
        try {
            // Only status 200 is saved. Any other code throws, which doInBackground counts as an
            // other error and may retry.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                input = new BufferedInputStream(conn.getInputStream());
                // Parent directories are created before the file is opened for writing.
                new File(filePath).getParentFile().mkdirs();
                output = new FileOutputStream(filePath);
                // The body is copied in 2 KB chunks with a flush after each write. An existing
                // file at the path is overwritten.
                byte[] buff = new byte[2 * 1024];
                int len;
                while ((len = input.read(buff)) != -1) {
                    output.write(buff, 0, len);
                    output.flush();
                }
                return filePath;
            } else {
                throw new RuntimeException("responseCode not 200");
            }
        } finally {
            // Both streams are closed even when reading or writing throws.
            if (input != null) {
                input.close();
            }
            if (output != null) {
                output.close();
            }
        }
    }

    private void sign() {
        String key = "12345";

        // The TreeMap sorts keys, so the signed text is ordered by key. The previous sign header
        // is removed so a signature never includes itself.
        Map<String, String> signMap = new TreeMap<String, String>(headers);
        signMap.remove("sign");
        // 1、url中带的参数解析到Map中 2、body中的参数解析到Map中, 3、合并1和2 4、对Map中按字典排序并加上KEY 5、md5生成sign
        int index = url.indexOf("?");
        // When the URL has a non-empty query, only that query is signed and params are left out.
        // For example, url a?x=1 with params y=2 signs x=1 plus the headers. A bare trailing ?
        // falls back to signing params.
        if (index != -1 && index != url.length() - 1) {
            String pStr = url.substring(index + 1);
            signMap.putAll(stringToMap(pStr));
            //为了通知开发者不要同时写到URL和PARAM中
            if (!TextUtils.isEmpty(params)) {
                LogUtil.w("URL和Map都带参数了");
            }
        } else {
            signMap.putAll(stringToMap(params));
        }
        String signStr = mapToString(signMap);
        // Headers {a=1} with params b=2 give the text a=1&b=2, then a | and the key. That text is
        // hashed by MD5Util.toMD5 and stored as the sign header.
        String sign = MD5Util.toMD5(signStr + "|" + key);
        headers.put("sign", sign);
    }

    @Override
    protected void onPostExecute(HttpTaskResult taskResult) {
        super.onPostExecute(taskResult);
        // A failure to dismiss the dialog is only logged, so the callback below still runs.
        if (isShowProgressDialog && dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                LogUtil.e("fastaccess", "onPostExecute", e);
            }
        }
        this.iResponse.getMsg(taskResult.getStatus(), taskResult.getMsg());
    }


    private String doHttp(String url) throws Exception {
        HttpURLConnection conn = HttpUtil.createHttpConn(url, method, readTimeout, connectTimeout, isNotEmpty(params), headers);
        //写入消息
        writeMsg(conn, params);
        return readMsg(conn);
    }

    /**
     * 读取响应内容，非2xx/3xx时读取错误流
     */
    private String readMsg(HttpURLConnection conn) throws Exception {
        BufferedReader reader = null;
        try {
            int responseCode = conn.getResponseCode();
            // 2xx and 3xx responses are read from the normal stream and anything else from the
            // error stream. An HTTP error body therefore still comes back as a status 1 result.
            if (responseCode >= 200 && responseCode < 400) {
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            } else {
                reader = new BufferedReader(new InputStreamReader(conn.getErrorStream(), "UTF-8"));
            }
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine drops line breaks, so a multi-line body is joined with no separators.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
    }

    /**
     * 写入请求体
     */
    private void writeMsg(HttpURLConnection conn, String postData) throws IOException {
        if (isNotEmpty(postData)) {
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            // getBytes uses the platform's default charset.
            dos.write(postData.getBytes());
            dos.flush();
            dos.close();
        }
    }

    /**
     * String 转 TreeMap
     */
    private Map<String, String> stringToMap(String str) {
        Map<String, String> paramMap = new TreeMap<String, String>();
        if (!TextUtils.isEmpty(str)) {
            // Each &-separated piece is split on =. A piece without = maps to an empty value.
            String[] split = str.split("&");
            for (String s : split) {
                String[] keyAndValue = s.split("=");
                if (keyAndValue.length == 1) {
                    paramMap.put(keyAndValue[0].trim(), "");
                } else {
                    //参数值以等号结尾的，将里面多余的等号放到value后面回传
                    StringBuilder equalSign = new StringBuilder("");
                    String temp = s;
                    // Trailing = signs are stripped and then added back onto the value. For
                    // example, sig=ab== is split as sig and ab, and the value is stored as ab==.
                    while (temp.endsWith("=")) {
                        temp = temp.substring(0, temp.length() - 1);
                        equalSign.append("=");
                    }
                    keyAndValue = temp.split("=");
                    paramMap.put(keyAndValue[0].trim(), keyAndValue[1].trim() + equalSign.toString());
                }
            }
        }
        return paramMap;
    }

    /**
     * 转换成string
     */
    private String mapToString(Map<String, String> params) {
        StringBuilder postData = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // No & is written before the first pair. Keys and values are appended exactly as
            // given.
            if (postData.length() != 0)
                postData.append('&');
            postData.append(param.getKey()).append('=').append(param.getValue());
        }
        return postData.toString();
    }

    private boolean isNotEmpty(String str) {
        // A string made only of spaces counts as empty.
        return str != null && str.trim().length() > 0;
    }

    /**
     * 使用全局的http请求线程池，保证http请求不超过5个
     */
    public void executeOnHttpTaskExecutor() {
        // This uses the shared five-thread executor instead of AsyncTask's default one.
        executeOnExecutor(executor);
    }

    public void execute() {
        // A call with no arguments picks this method over AsyncTask's varargs execute, so it also
        // runs on the shared pool.
        executeOnExecutor(executor);
    }
}
