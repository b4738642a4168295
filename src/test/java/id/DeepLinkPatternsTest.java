package id;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.regex.Pattern;

public class DeepLinkPatternsTest {

    private static void assertSplits(Pattern pattern, String link) {
        assertEquals(link, "some/text?x=1", pattern.split(link)[1]);
    }

    @Test
    public void eachLinkSplitsToTheTextAfterItsMarker() {
        assertSplits(DeepLinkPatterns.referralPattern, "https://links.example/referralurl/some/text?x=1");
        assertSplits(DeepLinkPatterns.sharePattern, "https://links.example/share/some/text?x=1");
        assertSplits(DeepLinkPatterns.categoryPattern, "https://links.example/category/some/text?x=1");
        assertSplits(DeepLinkPatterns.articlePattern, "https://links.example/article/some/text?x=1");
        assertSplits(DeepLinkPatterns.openUrlPattern, "https://links.example/openurl/some/text?x=1");
        assertSplits(DeepLinkPatterns.openUrl2Pattern, "https://links.example/openurl2/some/text?x=1");
        assertSplits(DeepLinkPatterns.openExternalPattern, "https://links.example/openurlexternally/some/text?x=1");

        assertSplits(DeepLinkPatterns.referralUrl, "https://deeplink.example/referralurl/some/text?x=1");
        assertSplits(DeepLinkPatterns.share, "https://deeplink.example/share/some/text?x=1");
        assertSplits(DeepLinkPatterns.speakWithCallback, "https://deeplink.examplespeakwithcallback/some/text?x=1");
        assertSplits(DeepLinkPatterns.newShare, "https://deeplink.examplenewshare/some/text?x=1");
        assertSplits(DeepLinkPatterns.category, "https://deeplink.example/category/some/text?x=1");
        assertSplits(DeepLinkPatterns.article, "https://deeplink.example/article/some/text?x=1");
        assertSplits(DeepLinkPatterns.openUrl, "https://deeplink.example/openurl/some/text?x=1");
        assertSplits(DeepLinkPatterns.openUrl2, "https://deeplink.example/openurl2/some/text?x=1");
        assertSplits(DeepLinkPatterns.openUrlExternally, "https://deeplink.example/openurlexternally/some/text?x=1");
        assertSplits(DeepLinkPatterns.openUrlExternally, "https://deeplink.exampleopenurlexternally/some/text?x=1");
    }
}
