package core;

public class BaseManager {
}
