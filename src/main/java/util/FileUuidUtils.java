package util;

public class FileUuidUtils {
}
