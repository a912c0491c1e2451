/*
 * Keeps one shared setup for all requests as a lazily created singleton: the OkHttpClient each
 * Request sends with, the headers and parameters merged into every request, and the application
 * context that HttpTokenUtils reads the stored token through. cookieJar and setOkHttpClient
 * replace the client field, and a request reads that field only when it is executed, so the change
 * applies to later sends. Until init runs the context is null, and requests then go without an
 * Authorization header.
 */
package com.ixlebex.okgolibrary.okgo;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixlebex.okgolibrary.okgo.model.HttpHeaders;
import com.ixlebex.okgolibrary.okgo.model.HttpParams;
import com.ixlebex.okgolibrary.okgo.request.GetRequest;
import com.ixlebex.okgolibrary.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * The HTTP client every server call goes through: DokitOkGo.post(url) / get(url) build a request,
 * execute sends it. init(app) once at start; the common headers and parameters then go on every
 * request.
 */
public class DokitOkGo {

    /**
     * Used for connect, read and write alike, so a call stalled in any one phase fails after 60 s.
     */
    private static final long TIMEOUT_SECONDS = 60;

    private Context context;
    /**
     * Starts with the timeouts only; cookieJar and setOkHttpClient replace this client rather than
     * change it.
     */
    private OkHttpClient okHttpClient = newClient().build();
    private final HttpHeaders commonHeaders = new HttpHeaders();
    private final HttpParams commonParams = new HttpParams();

    private DokitOkGo() {
    }

    /**
     * The JVM creates INSTANCE once, on the first getInstance call, under class-initialization
     * locking, so no explicit synchronization is needed.
     */
    private static class Holder {
        private static final DokitOkGo INSTANCE = new DokitOkGo();
    }

    public static DokitOkGo getInstance() {
        return Holder.INSTANCE;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    private static OkHttpClient.Builder newClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
    }

    public DokitOkGo init(Application app) {
        context = app;
        return this;
    }

    /**
     * Keeps the cookies the server sets and sends them back on later requests to the same host,
     * until they expire (for the life of the process).
     */
    public DokitOkGo cookieJar() {
        // newBuilder keeps the current client's timeouts and interceptors; calling this a second
        // time installs a new empty jar and drops the cookies kept so far.
        okHttpClient = okHttpClient.newBuilder().cookieJar(new CookieJar() {
            // Shared by both methods below, which synchronize on the jar because OkHttp calls them
            // from its own worker threads.
            private final List<Cookie> cookies = new ArrayList<>();

            @Override
            public synchronized void saveFromResponse(HttpUrl url, List<Cookie> received) {
                for (Cookie cookie : received) {
                    Iterator<Cookie> it = cookies.iterator();
                    while (it.hasNext()) {
                        Cookie old = it.next();
                        // Same name, domain and path means the same cookie: e.g. a second "sid"
                        // for one domain and path "/" removes the first before being added.
                        if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
                                && old.path().equals(cookie.path())) {
                            it.remove();
                        }
                    }
                    cookies.add(cookie);
                }
            }

            @Override
            public synchronized List<Cookie> loadForRequest(HttpUrl url) {
                List<Cookie> matching = new ArrayList<>();
                Iterator<Cookie> it = cookies.iterator();
                while (it.hasNext()) {
                    Cookie cookie = it.next();
                    // Expired cookies are dropped here, when a request loads them, not when they
                    // are saved; a cookie the server sends already expired replaces the stored one
                    // and then disappears here.
                    if (cookie.expiresAt() < System.currentTimeMillis()) {
                        it.remove();
                    } else if (cookie.matches(url)) {
                        matching.add(cookie);
                    }
                }
                return matching;
            }
        }).build();
        return this;
    }

    public DokitOkGo addCommonHeaders(HttpHeaders headers) {
        // Same name means the new value wins; requests read these when they are executed, so
        // requests built earlier but sent later get them too.
        commonHeaders.put(headers);
        return this;
    }

    public DokitOkGo addCommonParams(HttpParams params) {
        // Requests copy these in their constructor, so a request built before this call does not
        // get them.
        commonParams.put(params);
        return this;
    }

    public Context getContext() {
        return context;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * The client every request is sent with from now on (e.g. the current one with an interceptor
     * added).
     */
    public DokitOkGo setOkHttpClient(OkHttpClient client) {
        okHttpClient = client;
        return this;
    }

    public HttpHeaders getCommonHeaders() {
        return commonHeaders;
    }

    public HttpParams getCommonParams() {
        return commonParams;
    }

    /**
     * Runs the callbacks on the main thread.
     */
    public Handler getDelivery() {
        // A new Handler is made on each call, but every one posts to the main looper's queue.
        return new Handler(Looper.getMainLooper());
    }
}
