package app.imagesource;

/** Where a picture is loaded from, and the uri a path has there. */
public class PathResolver {

    public enum PathType {
        FILE("file");

        private final String prefix;

        PathType(String scheme) {
            this.prefix = scheme + "://";
        }

        /** The path as a uri of this kind: "file:///sdcard/a.jpg" for FILE. */
        public String toUri(String path) {
            return prefix + path;
        }
    }
}
