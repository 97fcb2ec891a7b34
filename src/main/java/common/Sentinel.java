package common;

public class Sentinel {
}
