/*
 * Both maps keep insertion order, which the request builders follow when they write queries and
 * form bodies; a null key or value is ignored.
 */
package com.ixlebex.okgolibrary.okgo.model;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Request parameters: text values (query or form fields) and files (multipart parts). A key can
 * hold several values when put with isReplace false.
 */
public class HttpParams {

    public final LinkedHashMap<String, List<String>> urlParamsMap = new LinkedHashMap<>();
    public final LinkedHashMap<String, File> fileParamsMap = new LinkedHashMap<>();

    public void put(String key, String value, boolean... isReplace) {
        if (key == null || value == null) {
            return;
        }
        // 默认替换同名参数
        boolean replace = isReplace == null || isReplace.length == 0 || isReplace[0];
        List<String> values = urlParamsMap.get(key);
        // put("a","1") then put("a","2") leaves [2]; put("a","2", false) instead leaves [1, 2].
        if (values == null || replace) {
            values = new ArrayList<>();
            urlParamsMap.put(key, values);
        }
        values.add(value);
    }

    public void put(String key, File file) {
        if (key != null && file != null) {
            // One file per key: a second file under the same key replaces the first.
            fileParamsMap.put(key, file);
        }
    }

    public void put(HttpParams params) {
        if (params == null) {
            return;
        }
        for (String key : params.urlParamsMap.keySet()) {
            // Copies each list so that later puts on either object leave the other alone; a key
            // already here is replaced, not merged.
            urlParamsMap.put(key, new ArrayList<>(params.urlParamsMap.get(key)));
        }
        fileParamsMap.putAll(params.fileParamsMap);
    }
}
