package io.text;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The one charset LineReader accepts: single-byte US-ASCII, so lines split on bytes 10 and 13.
 */
public final class Charsets {
    public static final Charset SUPPORTED = StandardCharsets.US_ASCII;

    private Charsets() {
    }
}
