package com.ixlebex.okgolibrary.okgo.callback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.util.ParameterizedTypeImpl;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;

import okhttp3.ResponseBody;

/**
 * Unwraps the server's reply {code, message, data}: with code 200, onSuccess gets data as T (for
 * String, the JSON text of data, "" when there is none; for other types null when there is none);
 * any other code, or a reply that is not such JSON, goes to onError with the server's message.
 * T is read from the subclass's type argument, so it keeps its generic parts (a list of beans is
 * parsed as beans).
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {

    public static final int CODE_SUCCESS = 200;

    private final Type type;

    public JsonCallback() {
        // 向上找到直接继承 JsonCallback<T> 的类
        Class<?> cls = getClass();
        while (cls.getSuperclass() != JsonCallback.class) {
            cls = cls.getSuperclass();
        }
        type = withoutWildcards(((ParameterizedType) cls.getGenericSuperclass()).getActualTypeArguments()[0]);
    }

    /**
     * Kotlin writes List<Bean> as List<? extends Bean>; fastjson needs the plain Bean.
     */
    private static Type withoutWildcards(Type type) {
        if (type instanceof WildcardType) {
            return withoutWildcards(((WildcardType) type).getUpperBounds()[0]);
        }
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterized = (ParameterizedType) type;
            Type[] arguments = parameterized.getActualTypeArguments().clone();
            for (int i = 0; i < arguments.length; i++) {
                arguments[i] = withoutWildcards(arguments[i]);
            }
            return new ParameterizedTypeImpl(arguments, parameterized.getOwnerType(), parameterized.getRawType());
        }
        return type;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        String text = body == null ? "" : body.string();
        JSONObject envelope;
        try {
            envelope = JSON.parseObject(text, Feature.OrderedField);
        } catch (Exception e) {
            envelope = null;
        }
        if (envelope == null) {
            throw new IOException("HTTP " + response.code() + ": not a server reply: " + text);
        }
        if (envelope.getIntValue("code") != CODE_SUCCESS) {
            throw new IOException(envelope.getString("message"));
        }
        if (type == String.class) {
            String data = envelope.getString("data");
            return (T) (data == null ? "" : data);
        }
        // parsed from its text: fastjson builds Kotlin beans holding nested beans only this way
        String data = envelope.getString("data");
        return data == null ? null : (T) JSON.parseObject(data, type);
    }
}
