/*
 * Serializable wrapper for a string map.
 */
package com.belrevex.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 用 Intent 传递请求头等键值对的可序列化包装。
 */
public class SerializableMap implements Serializable {

    private static final long serialVersionUID = 1L;

    private final HashMap<String, String> map;

    public SerializableMap(Map<String, String> map) {
        // The map is copied here, so later changes to the source map don't show; getMap returns
        // this copy itself.
        this.map = new HashMap<String, String>(map);
    }

    public Map<String, String> getMap() {
        return map;
    }
}
