package app.player;

import java.nio.charset.StandardCharsets;

/**
 * Turns stored bytes into text. The speech address template stays hidden by design: the bytes are
 * returned as text unchanged, not decoded.
 */
public class ByteDecoder {

    public static String decode(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
