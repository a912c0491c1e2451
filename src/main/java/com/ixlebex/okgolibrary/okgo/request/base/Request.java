package com.ixlebex.okgolibrary.okgo.request.base;

import com.ixlebex.okgolibrary.okgo.DokitOkGo;
import com.ixlebex.okgolibrary.okgo.callback.AbsCallback;
import com.ixlebex.okgolibrary.okgo.model.HttpHeaders;
import com.ixlebex.okgolibrary.okgo.model.HttpParams;
import com.ixlebex.okgolibrary.okgo.model.Response;
import com.ixlebex.okgolibrary.okgo.utils.HttpTokenUtils;
import com.pelvalor.languagelibrary.utils.TextHookUtil;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;

/**
 * One request being built: its URL, parameters and headers, sent by execute. Every request carries
 * the stored token as "Authorization", the common headers and parameters, its own headers, and the
 * app language as "languageCode" unless the caller said it added that header itself.
 *
 * @param <T> what the callback converts the reply into
 * @param <R> the request's own type, returned by the chained setters
 */
@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {

    protected final String url;
    protected final HttpParams params = new HttpParams();
    protected final HttpHeaders headers = new HttpHeaders();
    private boolean hasAddLanguageHeader = false;

    public Request(String url) {
        this.url = url;
        params.put(DokitOkGo.getInstance().getCommonParams());
    }

    public R params(String key, String value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R params(String key, int value, boolean... isReplace) {
        params.put(key, String.valueOf(value), isReplace);
        return (R) this;
    }

    public R params(String key, long value, boolean... isReplace) {
        params.put(key, String.valueOf(value), isReplace);
        return (R) this;
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    /**
     * True when the caller has put its own "languageCode" header, so the app language is not put
     * over it.
     */
    public R setHasAddLanguageHeader(boolean hasAddLanguageHeader) {
        this.hasAddLanguageHeader = hasAddLanguageHeader;
        return (R) this;
    }

    /**
     * The OkHttp request with its method and body; the headers are put on by the caller.
     */
    protected abstract okhttp3.Request.Builder generateRequest();

    /**
     * The URL with the given text parameters added to its query.
     */
    protected HttpUrl urlWithParams() {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
            for (String value : entry.getValue()) {
                builder.addQueryParameter(entry.getKey(), value);
            }
        }
        return builder.build();
    }

    private Call newCall() {
        HttpHeaders all = new HttpHeaders();
        String token = HttpTokenUtils.getToken();
        if (!token.isEmpty()) {
            all.put("Authorization", token);
        }
        all.put(DokitOkGo.getInstance().getCommonHeaders());
        all.put(headers);
        if (!hasAddLanguageHeader) {
            all.put("languageCode", TextHookUtil.Companion.getInstance().getLanguageName());
        }
        okhttp3.Request.Builder builder = generateRequest();
        for (Map.Entry<String, String> entry : all.headersMap.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        return DokitOkGo.getInstance().getOkHttpClient().newCall(builder.build());
    }

    /**
     * Sends the request on the calling thread and returns the raw reply.
     */
    public okhttp3.Response execute() throws IOException {
        return newCall().execute();
    }

    /**
     * Sends the request in the background. onStart runs at once on the calling thread, before the
     * request is built, so it can still add headers; the reply is converted in the background and
     * onSuccess or onError then runs on the main thread.
     */
    public void execute(final AbsCallback<T> callback) {
        callback.onStart(this);
        newCall().enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callback, e);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                final T body;
                try {
                    body = callback.convertResponse(response);
                } catch (Throwable e) {
                    deliverError(callback, e);
                    return;
                } finally {
                    response.close();
                }
                DokitOkGo.getInstance().getDelivery().post(() -> callback.onSuccess(Response.success(body)));
            }
        });
    }

    private void deliverError(final AbsCallback<T> callback, final Throwable e) {
        DokitOkGo.getInstance().getDelivery().post(() -> callback.onError(Response.<T>error(e)));
    }
}
