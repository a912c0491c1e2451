/*
 * The listen and cancel handling and the sink work as Flutter's EventChannel does. This stub
 * always uses StandardMethodCodec and hands values rather than encoded bytes to the messenger,
 * whereas Flutter also takes a codec in its constructor.
 */
package io.flutter.plugin.common;

/**
 * Stand-in for Flutter's {@code io.flutter.plugin.common.EventChannel}: the Dart side's "listen"
 * and "cancel" calls reach the {@link StreamHandler}; the events its sink sends go to the Dart side
 * on the same channel while it listens, and are dropped after a cancel or the end of the stream.
 */
public final class EventChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(final StreamHandler handler) {
        if (handler == null) {
            messenger.setMessageHandler(name, null);
            return;
        }
        messenger.setMessageHandler(name, new BinaryMessenger.BinaryMessageHandler() {
            private Sink activeSink;

            @Override
            public void onMessage(Object message, BinaryMessenger.BinaryReply reply) {
                MethodCall call = (MethodCall) message;
                StandardMethodCodec codec = StandardMethodCodec.INSTANCE;
                try {
                    if ("listen".equals(call.method)) {
                        if (activeSink != null) {
                            activeSink.ended = true;
                            handler.onCancel(null);
                        }
                        activeSink = new Sink();
                        handler.onListen(call.arguments, activeSink);
                        reply.reply(codec.encodeSuccessEnvelope(null));
                    } else if ("cancel".equals(call.method)) {
                        if (activeSink == null) {
                            reply.reply(codec.encodeErrorEnvelope("error", "No active stream to cancel", null));
                            return;
                        }
                        activeSink.ended = true;
                        activeSink = null;
                        handler.onCancel(call.arguments);
                        reply.reply(codec.encodeSuccessEnvelope(null));
                    } else {
                        reply.reply(null);
                    }
                } catch (RuntimeException e) {
                    activeSink = null;
                    reply.reply(codec.encodeErrorEnvelope("error", e.getMessage(), null));
                }
            }
        });
    }

    /** The sink handed to onListen; sends nothing once the stream was cancelled or ended. */
    private final class Sink implements EventSink {
        private boolean ended;

        @Override
        public void success(Object event) {
            if (!ended) {
                messenger.send(name, StandardMethodCodec.INSTANCE.encodeSuccessEnvelope(event));
            }
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            if (!ended) {
                messenger.send(name, StandardMethodCodec.INSTANCE.encodeErrorEnvelope(errorCode, errorMessage, errorDetails));
            }
        }

        @Override
        public void endOfStream() {
            if (!ended) {
                ended = true;
                messenger.send(name, null);
            }
        }
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void endOfStream();
    }
}
