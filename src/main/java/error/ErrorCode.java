package error;

public class ErrorCode {
}
