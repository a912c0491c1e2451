/*
 * Picks the body only in generateRequest, so upJson and params can be called in any order before
 * execute. A JSON text set by upJson wins even if files were added; the files are then not sent.
 * Subclasses supply only the HTTP method name.
 */
package com.ixlebex.okgolibrary.okgo.request.base;

import com.ixlebex.okgolibrary.okgo.model.HttpParams;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * A request with a body: a JSON text set by upJson (the parameters then go in the query), a
 * multipart form when a file was added, else a URL-encoded form of the parameters.
 */
@SuppressWarnings("unchecked")
public abstract class BodyRequest<T, R extends BodyRequest> extends Request<T, R> {

    /**
     * The charset in this type makes OkHttp encode the JSON string as UTF-8.
     */
    private static final MediaType MEDIA_TYPE_JSON = MediaType.get("application/json;charset=utf-8");
    private static final MediaType MEDIA_TYPE_STREAM = MediaType.get("application/octet-stream");

    private String json;

    public BodyRequest(String url) {
        super(url);
    }

    public R upJson(String json) {
        this.json = json;
        return (R) this;
    }

    /**
     * Adding any file makes the body multipart when the request is built.
     */
    public R params(String key, File file) {
        params.put(key, file);
        return (R) this;
    }

    protected abstract String method();

    @Override
    protected okhttp3.Request.Builder generateRequest() {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        if (json != null) {
            return builder.url(urlWithParams()).method(method(), RequestBody.create(MEDIA_TYPE_JSON, json));
        }
        // The bare URL, since the parameters travel in the body here.
        return builder.url(url).method(method(), formBody(params));
    }

    private static RequestBody formBody(HttpParams params) {
        // With no parameters at all this is an empty form body.
        if (params.fileParamsMap.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
                for (String value : entry.getValue()) {
                    // A key with several values becomes repeated fields, e.g. a=1&a=2.
                    form.add(entry.getKey(), value);
                }
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
            for (String value : entry.getValue()) {
                multipart.addFormDataPart(entry.getKey(), value);
            }
        }
        for (Map.Entry<String, File> entry : params.fileParamsMap.entrySet()) {
            File file = entry.getValue();
            // OkHttp reads the file when the request body is written, so the file must still exist
            // at send time; each part goes as octet-stream under the file's own name.
            multipart.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(MEDIA_TYPE_STREAM, file));
        }
        return multipart.build();
    }
}
