package app.util;

public class CountryCache {
}
