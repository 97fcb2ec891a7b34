package charset;

/**
 * Names of text encodings.
 */
public class CharsetNames {

    public static final String UTF8 = "UTF-8";
}
