package app.util;

public class PushRouter {
}
