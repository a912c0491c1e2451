package com.ixlebex.okgolibrary.okgo.callback;

import android.util.Log;

import com.ixlebex.okgolibrary.okgo.model.Progress;
import com.ixlebex.okgolibrary.okgo.model.Response;
import com.ixlebex.okgolibrary.okgo.request.base.Request;

/**
 * What a request reports to: convertResponse turns the raw reply into T in the background, the
 * other methods run on the main thread. Only convertResponse and onSuccess must be written.
 */
public abstract class AbsCallback<T> {

    private static final String TAG = "DokitOkGo";

    /**
     * Called on the calling thread before the request is built, so headers can still be added.
     */
    public void onStart(Request<T, ? extends Request> request) {
    }

    /**
     * Reads the raw reply into T; anything it throws reaches onError.
     */
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
        Throwable e = response.getException();
        Log.e(TAG, "request failed: " + response.errorMessage(), e);
    }

    public void downloadProgress(Progress progress) {
    }
}
