package io.flutter.plugin.common;

/**
 * Stand-in for Flutter's {@code io.flutter.plugin.common.BinaryMessenger}: the way between the
 * platform's channels and the Dart side. There is no Dart VM here and so no bytes: a channel leaves
 * its handler under its name and sends its messages as values (method calls, envelopes of
 * {@link StandardMethodCodec}); the host side ({@code DartExecutor}) plays Dart.
 */
public interface BinaryMessenger {

    /** Platform to Dart: a message on the channel (events of an EventChannel). */
    void send(String channel, Object message);

    /** Dart to platform: the handler for the messages on the channel; null removes it. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        void onMessage(Object message, BinaryReply reply);
    }

    /** Answers one message; a second answer throws IllegalStateException. */
    interface BinaryReply {
        void reply(Object reply);
    }
}
