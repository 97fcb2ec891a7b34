package callback;

/** Told that loading the list of countries to pick from has begun. */
public interface FileSearcher {
    void onBegin();
}
