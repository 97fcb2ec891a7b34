package app.util;

public class PermissionRequester {
}
