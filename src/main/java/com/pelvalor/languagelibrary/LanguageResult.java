/*
 * Holds downloaded language data: a version string and items keyed by text id.
 */
package com.pelvalor.languagelibrary;

import java.util.Map;

public class LanguageResult {

    /**
     * 多语言json结构
     */
    public String version;

    public Map<String, Item> lang;


    public static class Item {
        public String desc;
        public String value;
    }

}
