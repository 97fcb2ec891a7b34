package settings;

public class SettingsNavigator {
}
