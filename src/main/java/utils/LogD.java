package utils;

public class LogD {
}
