/*
 * Maps one path to another. ThumbnailLoader uses it for paths whose extension it cannot decode.
 */
package app.thumbnail;

public interface PathResolver {
    String resolvePath(String path);
}
