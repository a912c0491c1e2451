package io.flutter.embedding.engine.dart;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMethodCodec;

/**
 * Stand-in for Flutter's {@code io.flutter.embedding.engine.dart.DartExecutor}: the engine's
 * messenger. The channels leave their handlers here; the host side, which plays the Dart app
 * (a test or the start), sends method calls with {@link #invokeMethod} and reads the {@link Reply},
 * and listens on event channels with {@link #listen}.
 */
public class DartExecutor implements BinaryMessenger {
    private static final String TAG = "DartExecutor";

    private final Map<String, BinaryMessageHandler> handlers = new HashMap<>();
    private final Map<String, Events> listeners = new HashMap<>();
    private DartEntrypoint entrypoint;

    /** Starts the Dart app once; later calls are ignored, as in Flutter. */
    public void executeDartEntrypoint(DartEntrypoint dartEntrypoint) {
        if (entrypoint != null) {
            Log.w(TAG, "Attempted to run a DartExecutor that is already running.");
            return;
        }
        entrypoint = dartEntrypoint;
    }

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public synchronized void send(String channel, Object message) {
        Events events = listeners.get(channel);
        if (events != null) {
            events.receive(message);
        }
    }

    @Override
    public synchronized void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /**
     * The Dart side's {@code invokeMethod}: sends the call to the channel's handler. The reply may
     * come later (from a callback); a channel without a handler answers null, as notImplemented.
     */
    public Reply invokeMethod(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        BinaryMessageHandler handler;
        synchronized (this) {
            handler = handlers.get(channel);
        }
        if (handler == null) {
            reply.reply(null);
        } else {
            handler.onMessage(new MethodCall(method, arguments), reply);
        }
        return reply;
    }

    /** The Dart side's {@code receiveBroadcastStream().listen}: the events sent from now on. */
    public Events listen(String channel, Object arguments) {
        Events events = new Events();
        synchronized (this) {
            listeners.put(channel, events);
        }
        events.listenReply = invokeMethod(channel, "listen", arguments);
        return events;
    }

    /** Cancels the subscription on the channel; events sent afterwards reach nobody. */
    public Reply cancel(String channel, Object arguments) {
        synchronized (this) {
            listeners.remove(channel);
        }
        return invokeMethod(channel, "cancel", arguments);
    }

    /** The answer to one method call; the platform may answer once. */
    public static class Reply implements BinaryReply {
        private boolean answered;
        private StandardMethodCodec.Envelope envelope;

        @Override
        public synchronized void reply(Object reply) {
            if (answered) {
                throw new IllegalStateException("Reply already submitted");
            }
            answered = true;
            envelope = (StandardMethodCodec.Envelope) reply;
        }

        public synchronized boolean isAnswered() {
            return answered;
        }

        /** Answered with null: notImplemented() or no handler (Dart: MissingPluginException). */
        public synchronized boolean isNotImplemented() {
            return answered && envelope == null;
        }

        public synchronized boolean isSuccess() {
            return envelope != null && envelope.success;
        }

        public synchronized Object getResult() {
            return envelope == null ? null : envelope.result;
        }

        public synchronized String getErrorCode() {
            return envelope == null ? null : envelope.errorCode;
        }

        public synchronized String getErrorMessage() {
            return envelope == null ? null : envelope.errorMessage;
        }

        public synchronized Object getErrorDetails() {
            return envelope == null ? null : envelope.errorDetails;
        }
    }

    /** What arrived on an event channel while listening. */
    public static class Events {
        private final List<Object> events = new ArrayList<>();
        private final List<StandardMethodCodec.Envelope> errors = new ArrayList<>();
        private boolean ended;
        private Reply listenReply;

        synchronized void receive(Object message) {
            if (message == null) {
                ended = true;
            } else if (((StandardMethodCodec.Envelope) message).success) {
                events.add(((StandardMethodCodec.Envelope) message).result);
            } else {
                errors.add((StandardMethodCodec.Envelope) message);
            }
        }

        public synchronized List<Object> getEvents() {
            return new ArrayList<>(events);
        }

        public synchronized List<StandardMethodCodec.Envelope> getErrors() {
            return new ArrayList<>(errors);
        }

        public synchronized boolean isEnded() {
            return ended;
        }

        public Reply getListenReply() {
            return listenReply;
        }
    }

    /** The Dart function to run: main() of the app's bundle by default. */
    public static class DartEntrypoint {
        public final String pathToBundle;
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String pathToBundle, String dartEntrypointFunctionName) {
            this.pathToBundle = pathToBundle;
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }

        public static DartEntrypoint createDefault() {
            return new DartEntrypoint("flutter_assets", "main");
        }
    }
}
