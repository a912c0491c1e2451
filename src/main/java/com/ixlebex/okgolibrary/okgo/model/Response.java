package com.ixlebex.okgolibrary.okgo.model;

/**
 * The outcome of one request as the callbacks see it: the converted body on success, the
 * exception on failure.
 */
public final class Response<T> {

    private final T body;
    private final Throwable exception;

    private Response(T body, Throwable exception) {
        this.body = body;
        this.exception = exception;
    }

    public static <T> Response<T> success(T body) {
        return new Response<>(body, null);
    }

    public static <T> Response<T> error(Throwable exception) {
        return new Response<>(null, exception);
    }

    public T body() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }

    /**
     * The server's message for a refused request, else the transport or parse failure's message;
     * null on success.
     */
    public String errorMessage() {
        return exception == null ? null : exception.getMessage();
    }
}
