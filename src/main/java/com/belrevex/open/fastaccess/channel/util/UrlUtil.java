/*
 * Builds request URLs and checks where they may point. Parameter values are URL-encoded into a
 * caller-owned map, and getCompleteUrl joins that map onto a base URL as key=value pairs. addUUID
 * appends a random reqUuid parameter. checkUrl matches the URL path against a fixed list of
 * endpoint suffixes; on a match it asks isLegalHost to accept the host, which checks the host name
 * with RsaUtil.verify against signatures from the shared build package info or from built-in ones.
 */
package com.belrevex.open.fastaccess.channel.util;

import android.text.TextUtils;

import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.BuildPackageInfo;
import com.belrevex.sdk.common.RStrings;

import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;

public class UrlUtil {

	/**
	 * A null or empty value is not put, so the key stays absent or keeps its earlier value. An
	 * encoding failure is only logged and leaves the map unchanged.
	 */
	public static void putAndUrlEncode(Map<String, String> params, String key,
			String value) {
		try {
			if (!TextUtils.isEmpty(value)) {
				params.put(key, URLEncoder.encode(value, "utf-8"));
			}
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
	}

	public static String getCompleteUrl(String url, Map<String, String> params) {
		StringBuilder postData = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (postData.length() != 0) {
				postData.append("&");
			}
			postData.append(param.getKey()).append("=")
					.append(param.getValue());
		}
		return url + postData.toString();
	}
	
	/**
	 * 在url后追加随机UUID参数reqUuid
	 */
	public static String addUUID(String url) {
		// The parameter is always appended with "&", so the URL is expected to hold a query string
		// already.
		return url+"&reqUuid="+UUID.randomUUID().toString();
	}

	/**
	 * 检查Url可用性，
	 * 对指定接口检测域名是否合法，如果不合法抛出异常<code>BelrevexException(..., "5")</code>
	 */
	public static boolean checkUrl(String url) throws Exception {
		// A malformed URL throws here. Otherwise the method either returns true or throws
		// BelrevexException.
		URL u = new URL(url);
		String[] legalPaths = { "/login/getInitConfig.hl",
				"/login/sendEquipment.hl", 
				"/login/loginByChannel.hl",
				"/login/saveGameInfo.hl", 
				"/saveCallbackInfo.hl",
				"/login/login.hl" };
		// An empty path, or a path ending in none of the listed suffixes, skips the host check
		// entirely.
		String path = u.getPath();
		if (!TextUtils.isEmpty(path)) {
			for (String legalPath : legalPaths) {
				if (path.endsWith(legalPath)) {
					if (false == isLegalHost(u.getHost())) {
						throw new BelrevexException(
								RStrings.get("Key_Network_Error"), "5");
					}
					// One matching suffix is enough, so the host is checked at most once.
					break;
				}
			}
		}
		return true;
	}

	public static boolean isLegalHost(String hostName) {
		// This is shared static state. The branch taken depends on whether it carries an
		// access-domain signature.
		BuildPackageInfo buildPackageInfo = AbstractChannelInterfaceImpl.buildPackageInfo;
		if(buildPackageInfo == null || TextUtils.isEmpty(buildPackageInfo.getAccessDomainSign())){ 
			if (isIpv4Literal(hostName)
					&& (hostName.startsWith("127.") 
					|| hostName.startsWith("10.") 
					|| hostName.startsWith("192."))) {
				return true;
			}
			// 无打包签名时，使用内置的域名签名校验
			String[] signs = { "L1ov0eAderajUB0rAuQ7Ey9QGcSM4HztXumZIWZh4z2OYFJ2kwwT8V7R/YtBnziMac2p6DlluL54uYpdZguye3RBKQtcGhbOzMVUXIorWNzQ4T4q6cDeGTgPk0mQkIvXziTobZDtAstgDEofcf2AmJJymdXFHynMkc+SNjM2zk5YBuwt5a1lWku6k1yM0B6lRi2nYUBL1nirUEmEeXmmt5qgLlsToSvv50wNgNZ5F6YAc7M6BbNyqgb1ydKGJ3Ak1ZG7a5L8gs7X1n33jMl4x5PB+peMDl/WcLGpE5eI7SXmx5C38l+3tutltGGyN7bk6758ftLLYkP6XBDM2+PDcA==",
					"nDbHSnvR0st1pKDWw9X32RG8LCPa2yxFxU/kdfQtbrWPnwq2g+IdTPDz1kHrPJxB0zV/agyD7HYJ32bxv460A6MuuNeM4xOPvH+eans6kDg+17hGsq5p0tqCC0/q5IE5qqacpk0Hdy4SIOnB3+laqxVcjVdqm0r/SjcD3SlXz9nMR8LjiHcvLeyarn376BTeMqHokUzqBUXnJgZgYI+2ifhuchy4iPCCtSYG8aLVIhf549O/oX9qTftUSfXrcp44f5COdg+7cs6yAdZvp+O2tx7DsZduquWAcUxUmVCFzfURc0w44XAjycCrMhEf2dUq3kSabKh000xDLtS6/GfMzQ==" };
			// The host passes if any one of the built-in signatures verifies against the host
			// name.
			for (String sign : signs) {
				if (RsaUtil.verify(hostName, sign, "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA6EEsM1cPEjPfJdUC4lXWR7S8cbiIEbziiFZDpE5Myp+unNyaA2eHrrovkcPm1vTYQhJAgt8T5CCo29s461iST+fs2RrCReWHI+90mVSP7VablaiihE232+Ad6qoW1m6HmGAeJWK2BTbkfN+9o88j40jM2zK8dY/bVurISoUSCKPSX8SyVjKXD3RGySOZegyrYwS4jCtuqKovhTErJwaeY1uiEhjykA1GwZQo4kNOU4eusT5a9vHSz9pbn6j3fdHXiNunAGjRryZ4mwTkDNbiGz+5tYncGU5WIdzB0xko0yKuDqgA6FW92YkbQvwwxJWqsnjdQu6kKZlf49TJ38eVQwIDAQAB")) {
					return true;
				}
			}
			return false;
		}else{
			// With package info, the host passes if it verifies against either the access-domain
			// or the charge-domain signature. The second is tried only when the first fails.
			return (RsaUtil.verify(hostName,buildPackageInfo.getAccessDomainSign(),"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA6EEsM1cPEjPfJdUC4lXWR7S8cbiIEbziiFZDpE5Myp+unNyaA2eHrrovkcPm1vTYQhJAgt8T5CCo29s461iST+fs2RrCReWHI+90mVSP7VablaiihE232+Ad6qoW1m6HmGAeJWK2BTbkfN+9o88j40jM2zK8dY/bVurISoUSCKPSX8SyVjKXD3RGySOZegyrYwS4jCtuqKovhTErJwaeY1uiEhjykA1GwZQo4kNOU4eusT5a9vHSz9pbn6j3fdHXiNunAGjRryZ4mwTkDNbiGz+5tYncGU5WIdzB0xko0yKuDqgA6FW92YkbQvwwxJWqsnjdQu6kKZlf49TJ38eVQwIDAQAB")
				   ||RsaUtil.verify(hostName,buildPackageInfo.getChargeDomainSign(),"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA6EEsM1cPEjPfJdUC4lXWR7S8cbiIEbziiFZDpE5Myp+unNyaA2eHrrovkcPm1vTYQhJAgt8T5CCo29s461iST+fs2RrCReWHI+90mVSP7VablaiihE232+Ad6qoW1m6HmGAeJWK2BTbkfN+9o88j40jM2zK8dY/bVurISoUSCKPSX8SyVjKXD3RGySOZegyrYwS4jCtuqKovhTErJwaeY1uiEhjykA1GwZQo4kNOU4eusT5a9vHSz9pbn6j3fdHXiNunAGjRryZ4mwTkDNbiGz+5tYncGU5WIdzB0xko0yKuDqgA6FW92YkbQvwwxJWqsnjdQu6kKZlf49TJ38eVQwIDAQAB"));
		}
	}

	private static boolean isIpv4Literal(String host) {
		if (host == null) {
			return false;
		}
		// Limit -1 keeps trailing empty parts, so "1.2.3." splits into four parts with an empty
		// last one and is rejected.
		String[] parts = host.split("\\.", -1);
		if (parts.length != 4) {
			return false;
		}
		for (String part : parts) {
			if (part.length() == 0 || part.length() > 3) {
				return false;
			}
			for (int i = 0; i < part.length(); i++) {
				char c = part.charAt(i);
				if (c < '0' || c > '9') {
					return false;
				}
			}
			if (Integer.parseInt(part) > 255) {
				return false;
			}
		}
		return true;
	}

	
}
