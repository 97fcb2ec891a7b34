package common;

public class ClickCounter {
}
