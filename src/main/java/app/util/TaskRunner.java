package app.util;

public class TaskRunner {
}
