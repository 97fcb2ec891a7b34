/*
 * Loads /system/build.prop into one Properties object on the first getInstance call and answers
 * every later lookup from that copy.
 */
package app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The system build properties (/system/build.prop), read once.
 */
public class BuildProperties {

    private static BuildProperties instance;
    private final Properties properties = new Properties();

    private BuildProperties() throws IOException {
        try (InputStream in = new FileInputStream(new File("/system/build.prop"))) {
            properties.load(in);
        }
    }

    /**
     * Synchronized so that first calls racing on two threads read the file only once. A failed
     * read throws and leaves instance null, so the next call tries again.
     */
    public static synchronized BuildProperties getInstance() throws IOException {
        if (instance == null) {
            instance = new BuildProperties();
        }
        return instance;
    }

    public boolean containsKey(String key) {
        return properties.containsKey(key);
    }

    public String getProperty(String key) {
        return properties.getProperty(key);
    }
}
