package com.brarefen.sslib;

import java.util.regex.Pattern;

/**
 * TagPatterns is a helper class that contains methods that construct regular expression
 * patterns for extracting tags (hashtags) and @mentions.
 */
public class TagPatterns {

    /**
     * Compiled on the first getPattern call and reused after that.
     */
    private static Pattern pattern = null;


    public static Pattern getPattern() {

        if (pattern == null) {

            String pattern_string = String.format("(?:%s)", getHashtagRegex());

            pattern_string += String.format("|(?:%s)", getMentionRegex());

            pattern = Pattern.compile(pattern_string);
        }

        return pattern;
    }


    /**
     * Matches # or ＃ followed by one or more class characters; a bare # never matches.
     */
    public static String getHashtagRegex() {

        String result = "";

        // Hashtag Symbol (英語と日本語)
        result += "" + String.format("[%s]", "#＃");

        // 見てもアルファベットもしくは全角アルファベット + _もしくはアンダーバー + 日本語(漢字)のUnicodeで最も使われる文字範囲
        result += String.format("[%s%s%s]+", "A-Za-z\u3003\u3005\u3041-\u3096\u309b-\u309e\u30a1-\u30fa\u30fc\u30fd\u30fe\u4e00-\u9fa5\uff21-\uff3a\uff41-\uff5a\uff66-\uff9f", "0-9\uff10-\uff19", "_");

        return result;
    }

    public static String getMentionRegex() {

        // The host form must come first: alternation takes the first branch that matches, so @name
        // alone would win and drop the @host part.
        String result = String.format("(?:(?:%s)|(?:%s))",
                // Mention with a host part, e.g. @name@host.example
                "@[A-Za-z0-9\\-_]+@[A-Za-z0-9\\-_\\.]+",

                // Plain mention, e.g. @name
                "@[A-Za-z0-9\\-_]+");

        return result;
    }
}
