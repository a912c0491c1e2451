package io.flutter.plugin.common;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for Flutter's {@code io.flutter.plugin.common.StandardMethodCodec}: builds the success
 * and error envelopes that go back to Dart, and lets through only the values the standard codec can
 * carry (null, Boolean, numbers, String, primitive arrays, List and Map of those), as the real one
 * refuses anything else with IllegalArgumentException.
 */
public final class StandardMethodCodec {

    public static final StandardMethodCodec INSTANCE = new StandardMethodCodec();

    private StandardMethodCodec() {
    }

    public Envelope encodeSuccessEnvelope(Object result) {
        return new Envelope(true, check(result), null, null, null);
    }

    public Envelope encodeErrorEnvelope(String errorCode, String errorMessage, Object errorDetails) {
        return new Envelope(false, null, errorCode, errorMessage, check(errorDetails));
    }

    private static Object check(Object value) {
        if (value == null || value instanceof Boolean || value instanceof Number || value instanceof String
                || value instanceof byte[] || value instanceof int[] || value instanceof long[]
                || value instanceof double[] || value instanceof float[]) {
            return value;
        }
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                check(item);
            }
            return value;
        }
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                check(entry.getKey());
                check(entry.getValue());
            }
            return value;
        }
        throw new IllegalArgumentException("Unsupported value: '" + value + "' of type '" + value.getClass() + "'");
    }

    /** A reply as Dart receives it: a result, or an error with its code, message and details. */
    public static final class Envelope {
        public final boolean success;
        public final Object result;
        public final String errorCode;
        public final String errorMessage;
        public final Object errorDetails;

        Envelope(boolean success, Object result, String errorCode, String errorMessage, Object errorDetails) {
            this.success = success;
            this.result = result;
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
            this.errorDetails = errorDetails;
        }
    }
}
