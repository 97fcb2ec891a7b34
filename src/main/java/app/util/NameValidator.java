package app.util;

public class NameValidator {
}
