/*
 * Supplies only the method name; BodyRequest builds the URL and the JSON, form or multipart body.
 */
package com.ixlebex.okgolibrary.okgo.request;

import com.ixlebex.okgolibrary.okgo.request.base.BodyRequest;

/**
 * A POST request.
 */
public class PostRequest<T> extends BodyRequest<T, PostRequest<T>> {

    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected String method() {
        return "POST";
    }
}
