/*
 * Plain stand-in for the other app's session-token codec: it reads the token's bytes as UTF-8
 * text and decodes nothing.
 */
package jp.co.velmetia.session.codec;

import java.nio.charset.Charset;

public class SessionDecoder {

    public static String decode(byte[] token) {
        return token == null ? "" : new String(token, Charset.forName("UTF-8"));
    }
}
