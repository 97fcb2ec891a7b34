/*
 * Checks UrlParser.parseUrlParams on scanned links. The part before the query comes back under the
 * key "URL" and each query pair under its own name, with an empty value kept as "". A bare
 * trailing question mark still yields the address, and an empty string yields an empty map.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The QR-scan screen reads a scanned link's parameters through UrlParser. */
@RunWith(RobolectricTestRunner.class)
public class UrlParserTest {

    @Test
    public void scannedLinkGivesItsParameters() {
        HashMap<String, String> p = UrlParser.parseUrlParams("https://dev.example/add?sn=abc123&pwd=&type=4");
        assertEquals("https://dev.example/add", p.get("URL"));
        assertEquals("abc123", p.get("sn"));
        assertEquals("", p.get("pwd"));
        assertEquals("4", p.get("type"));
    }

    @Test
    public void linkEndingInAQuestionMarkGivesItsAddress() {
        HashMap<String, String> p = UrlParser.parseUrlParams("https://dev.example/add?");
        assertEquals("https://dev.example/add", p.get("URL"));
    }

    @Test
    public void emptyLinkGivesNothing() {
        assertEquals(0, UrlParser.parseUrlParams("").size());
    }
}
