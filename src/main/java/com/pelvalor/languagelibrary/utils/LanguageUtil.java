/*
 * Maps text ids to display strings. A downloaded LanguageResult is preferred, and the library's
 * R.string resources are the fallback. Resource text can be converted to Traditional Chinese when
 * TextHookUtil reports that setting. Ids that do not qualify for lookup come back unchanged. The
 * remaining helpers convert arbitrary strings between Simplified and Traditional script.
 */
package com.pelvalor.languagelibrary.utils;

import android.content.Context;
import android.text.TextUtils;

import com.luhuiguo.chinese.Converter;
import com.pelvalor.languagelibrary.LanguageResult;
import com.pelvalor.languagelibrary.R;

import java.lang.reflect.Field;

/**
 * 类说明：多语言文本查找与简繁转换
 * <p>
 */

public class LanguageUtil {

    /**
     * 把id转换成当前设备语言文本
     */
    public static String findLanguageString(String id, Context context) {
        // Turns the two-character sequence backslash-n from the source text into a real newline.
        return findLanguageString(id, context, true).replace("\\n", "\n");
    }

    /**
     * Only ids that are 8 characters long or start with "app" are looked up. For example, "Cancel"
     * (6 characters) is returned unchanged, while "app_ok" is looked up.
     */
    public static String findLanguageString(String id, Context context, Boolean language) {
        if (TextUtils.isEmpty(id)) {
            return "";
        } else if (id.length() == 8 || id.startsWith("app")) {
            // A downloaded item with a non-empty value is returned as-is, without the Traditional
            // conversion. A missing map, a missing item or an empty value all fall through to the
            // local resource lookup.
            if (TextHookUtil.Companion.getInstance().getLanguage() != null) {
                //优先使用下发的多语言文本，没有则回退到本地资源
                LanguageResult downloaded = TextHookUtil.Companion.getInstance().getLanguage();
                if (downloaded.lang != null) {
                    LanguageResult.Item item = downloaded.lang.get(id);
                    if (item != null) {
                        if (!TextUtils.isEmpty(item.value)) {
                            return item.value;
                        } else {
                            int stringId = getString(id);
                            if (stringId == 0) {
                                // No R.string field has this name, so the id itself is returned.
                                return id;
                            }
                            // When language is true, resource text goes through getLastValue and
                            // is converted to Traditional only if isChTw is set.
                            if (language) {
                                return getLastValue(context.getResources().getText(stringId).toString());
                            }
                            return context.getResources().getText(stringId).toString();
                        }
                    } else {
                        int stringId = getString(id);
                        if (stringId == 0) {
                            return id;
                        }
                        if (language) {
                            return getLastValue(context.getResources().getText(stringId).toString());
                        }
                        return context.getResources().getText(stringId).toString();
                    }
                } else {
                    int stringId = getString(id);
                    if (stringId == 0) {
                        return id;
                    }
                    if (language) {
                        return getLastValue(context.getResources().getText(stringId).toString());
                    }
                    return context.getResources().getText(stringId).toString();
                }
            } else {
                int stringId = getString(id);
                if (stringId == 0) {
                    return id;
                }
                if (language) {
                    return getLastValue(context.getResources().getText(stringId).toString());
                }
                return context.getResources().getText(stringId).toString();
            }
        } else {
            return id;
        }
    }

    /**
     * Looks up a field of that exact name on R.string through reflection. It returns 0 when there
     * is no such field or it cannot be read, and callers treat 0 as "not found".
     */
    public static int getString(String name) {
        try {
            Field field = R.string.class.getField(name);
            return field.getInt(null);
        } catch (NoSuchFieldException | IllegalAccessException | IllegalArgumentException ignored) {
            return 0;
        }
    }

    private static String getLastValue(String value) {
        return TextHookUtil.Companion.getInstance().isChTw() ? Converter.TRADITIONAL.convert(value) : value;
    }

    /**
     * Unlike getLastValue, this converts in both directions: to Traditional when isChTw is set,
     * otherwise to Simplified.
     */
    public static String checkLanguage(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        return TextHookUtil.Companion.getInstance().isChTw() ? Converter.TRADITIONAL.convert(value) : Converter.SIMPLIFIED.convert(value);
    }

    public static String toSimpleFont(String value) {
        // Null or empty input is returned as given, so null stays null.
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        return Converter.SIMPLIFIED.convert(value);
    }

}
