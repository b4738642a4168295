/*
 * Precompiled patterns that mark where the useful part of an in-app link begins. Callers split a
 * link on one of them and use the part after it. The first group serves MainActivity's host and
 * the second serves SecondMainActivity's host. Indexing [1] needs the marker to be present,
 * because a link without it splits into one part.
 */
package id;

import java.util.regex.Pattern;

/**
 * The markers in-app links are split on: pattern.split(url)[1] is the text after the marker. MainActivity's links use
 * the host links.example, SecondMainActivity's the host deeplink.example.
 */
public class DeepLinkPatterns {
    // MainActivity
    public static final Pattern referralPattern = Pattern.compile(Pattern.quote("links.example/referralurl/"));
    /**
     * Pattern.quote makes each marker literal, so the dot matches only a dot and the marker can
     * appear anywhere in the link.
     */
    public static final Pattern sharePattern = Pattern.compile(Pattern.quote("links.example/share/"));
    public static final Pattern categoryPattern = Pattern.compile(Pattern.quote("links.example/category/"));
    public static final Pattern articlePattern = Pattern.compile(Pattern.quote("links.example/article/"));
    public static final Pattern openUrlPattern = Pattern.compile(Pattern.quote("links.example/openurl/"));
    public static final Pattern openUrl2Pattern = Pattern.compile(Pattern.quote("links.example/openurl2/"));
    public static final Pattern openExternalPattern = Pattern.compile(Pattern.quote("links.example/openurlexternally/"));

    // SecondMainActivity
    public static final Pattern referralUrl = Pattern.compile(Pattern.quote("deeplink.example/referralurl/"));
    public static final Pattern share = Pattern.compile(Pattern.quote("deeplink.example/share/"));
    public static final Pattern speakWithCallback = Pattern.compile(Pattern.quote("deeplink.examplespeakwithcallback/"));
    public static final Pattern newShare = Pattern.compile(Pattern.quote("deeplink.examplenewshare/"));
    public static final Pattern category = Pattern.compile(Pattern.quote("deeplink.example/category/"));
    public static final Pattern article = Pattern.compile(Pattern.quote("deeplink.example/article/"));
    public static final Pattern openUrl = Pattern.compile(Pattern.quote("deeplink.example/openurl/"));
    public static final Pattern openUrl2 = Pattern.compile(Pattern.quote("deeplink.example/openurl2/"));
    /**
     * This one is a regex rather than quoted text. It matches with or without the slash after the
     * host, and the escaped dot still matches only a dot.
     */
    public static final Pattern openUrlExternally = Pattern.compile("deeplink\\.example/?openurlexternally/");
}
