package util;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The id a local file is known by on the cloud: a name-based UUID of its path.
 */
public class FileUuidUtils {

    public static String getFileUuid(String path) {
        return UUID.nameUUIDFromBytes(path.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
