package app.util;

public class UrlCodec {
}
