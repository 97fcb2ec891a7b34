package app.dialog;

public class UrlLauncher {
}
