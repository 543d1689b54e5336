/*
 * Verifies a SHA1withRSA signature over a string's UTF-8 bytes, taking the key and the signature
 * as Base64 text.
 */
package com.belrevex.open.fastaccess.channel.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public class RsaUtil {

    /**
     * RSA验签（SHA1WithRSA）
     *
     * @param content   原文
     * @param sign      Base64编码的签名
     * @param publicKey Base64编码的X.509公钥
     * @return 签名是否有效，签名或公钥无法解析时为false
     */
    public static boolean verify(String content, String sign, String publicKey) {
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initVerify(pubKey);
            signature.update(content.getBytes(Charset.forName("UTF-8")));
            return signature.verify(Base64.decode(sign, Base64.DEFAULT));
        } catch (Exception e) {
            LogUtil.e("验签失败:" + content, e);
            return false;
        }
    }
}
