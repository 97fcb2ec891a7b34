package lang;

public class LanguageHelper {
}
