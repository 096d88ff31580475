package jp.co.velmetia.android.multi_dic.webview;

import java.util.HashMap;

/**
 * Maps a base character followed by one combining mark to a single Private Use Area character from
 * U+E252 to U+E26E.
 */
final class AccentCharMap extends HashMap<String, Character> {

    /**
     * accentCharMap.<br>
     * \u0301 = Combining ACUTE ACCENT<br>
     * \u0300 = Combining GRAVE ACCENT<br>
     * \u0337 = Combining SHORT SOLIDUS OVERLAY<br>
     * 上記のようなAccentを持つ文字を置き換えるための文字、その文字のコードを定義。
     */
    AccentCharMap() {
        this.put("7\u0301", Character.valueOf((char) 0xe252)); // 7
        this.put("B\u0301", Character.valueOf((char) 0xe253)); // B
        this.put("B\u0300", Character.valueOf((char) 0xe254)); // B
        this.put("C\u0300", Character.valueOf((char) 0xe255)); // C
        this.put("D\u0301", Character.valueOf((char) 0xe256)); // D
        this.put("D\u0300", Character.valueOf((char) 0xe257)); // D
        this.put("F\u0301", Character.valueOf((char) 0xe258)); // F
        this.put("F\u0300", Character.valueOf((char) 0xe259)); // F
        this.put("G\u0301", Character.valueOf((char) 0xe25a)); // G
        this.put("G\u0300", Character.valueOf((char) 0xe25b)); // G
        this.put("H\u0301", Character.valueOf((char) 0xe25c)); // H
        this.put("J\u0301", Character.valueOf((char) 0xe25d)); // J
        this.put("K\u0301", Character.valueOf((char) 0xe25e)); // K
        this.put("K\u0300", Character.valueOf((char) 0xe25f)); // K
        this.put("L\u0301", Character.valueOf((char) 0xe260)); // L
        this.put("L\u0337", Character.valueOf((char) 0xe261)); // L
        this.put("M\u0301", Character.valueOf((char) 0xe262)); // M
        this.put("M\u0300", Character.valueOf((char) 0xe263)); // M
        this.put("N\u0301", Character.valueOf((char) 0xe264)); // N
        this.put("N\u0300", Character.valueOf((char) 0xe265)); // N
        this.put("P\u0301", Character.valueOf((char) 0xe266)); // P
        this.put("Q\u0301", Character.valueOf((char) 0xe267)); // Q
        this.put("R\u0300", Character.valueOf((char) 0xe268)); // R
        this.put("S\u0300", Character.valueOf((char) 0xe269)); // S
        this.put("T\u0301", Character.valueOf((char) 0xe26a)); // T
        this.put("T\u0300", Character.valueOf((char) 0xe26b)); // T
        this.put("V\u0301", Character.valueOf((char) 0xe26c)); // V
        this.put("V\u0300", Character.valueOf((char) 0xe26d)); // V
        this.put("X\u0301", Character.valueOf((char) 0xe26e)); // X
    };
}
