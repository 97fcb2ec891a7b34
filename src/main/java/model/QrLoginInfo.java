package model;

/**
 * The "data" of a QR-code login reply; the app keeps it only to know the login was confirmed.
 */
public class QrLoginInfo {
}
