// Stand-in for the Flutter embedding's DartExecutor: the engine's messenger. Native handlers
// are kept by channel name; what native code sends to Dart goes to the Dart side that the host
// (the README's console) installs with setDartSide, and is dropped, as by an idle isolate,
// while there is none.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> handlers = new ConcurrentHashMap<>();
    private volatile DartSide dartSide;

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void send(String channel, Object message, BinaryReply callback) {
        DartSide side = dartSide;
        if (side != null) {
            side.onMessage(channel, message, callback);
        }
    }

    /** Dart to native: a message to the handler of {@code channel}; no handler answers null. */
    public void dispatch(String channel, Object message, BinaryReply reply) {
        BinaryMessageHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.reply(null);
        } else {
            handler.onMessage(message, reply);
        }
    }

    public void setDartSide(DartSide side) {
        dartSide = side;
    }

    /** The Dart side of every channel, played by the host. */
    public interface DartSide {
        void onMessage(String channel, Object message, BinaryReply reply);
    }
}
