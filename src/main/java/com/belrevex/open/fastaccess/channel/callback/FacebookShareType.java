/*
 * Lists the three kinds of content a Facebook share can carry.
 */
package com.belrevex.open.fastaccess.channel.callback;

/**
 * Facebook分享内容类型
 */
public enum FacebookShareType {
    IMAGE,
    LINK,
    VIDEO
}
