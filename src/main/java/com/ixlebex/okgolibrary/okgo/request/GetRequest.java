package com.ixlebex.okgolibrary.okgo.request;

import com.ixlebex.okgolibrary.okgo.request.base.Request;

/**
 * A GET request; its parameters go in the query.
 */
public class GetRequest<T> extends Request<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request.Builder generateRequest() {
        return new okhttp3.Request.Builder().url(urlWithParams()).get();
    }
}
