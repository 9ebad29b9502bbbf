// Stand-in for the Flutter embedding (io.flutter.*), which is not served: messages travel as
// Java objects by channel name instead of encoded bytes; the Dart side is the README's console.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Native side of a channel: Dart's messages to {@code channel} reach {@code handler}. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    /** Native to Dart: a message on {@code channel}; Dart's answer, if any, reaches {@code callback}. */
    void send(String channel, Object message, BinaryReply callback);

    interface BinaryMessageHandler {
        void onMessage(Object message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(Object reply);
    }
}
