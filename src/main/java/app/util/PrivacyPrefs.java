package app.util;

public class PrivacyPrefs {
}
