/*
 * Insertion-ordered map from an external site key to the URL prefix of its pages;
 * DescriptionWebViewClient matches links against these prefixes in this order.
 */
package jp.co.velmetia.android.multi_dic.app;

import java.util.LinkedHashMap;

/**
 * 外部リンク集の生成
 * 
 */
final class ExternalSiteMap extends LinkedHashMap<String, String>
{
    {
        // wikipedia
        put("wikipedia", "http://ja.wikipedia.org/wiki/");
        put("wiktionary_en", "http://en.wiktionary.org/wiki/");
        put("wiktionary_ja", "http://ja.wiktionary.org/wiki/");
        put("wikiquote_en", "http://en.wikiquote.org/wiki/");
        put("wikiquote_ja", "http://ja.wikiquote.org/wiki/");
        put("wwwjdic_example", "http://www.csse.monash.edu.au/~jwb/cgi-bin/wwwjdic.cgi?1ZTE");
    }
}
