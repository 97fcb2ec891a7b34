package config;

/**
 * A request for one config (by its JSON name) of a device channel, -1 for the whole device, with
 * the callback that gets the answer.
 */
public class ConfigRequest<C> {

    public final C callback;
    public String jsonName;
    public int channel = -1;

    public ConfigRequest(C callback) {
        this.callback = callback;
    }

    public static <C> ConfigRequest<C> create(C callback) {
        return new ConfigRequest<>(callback);
    }

    public C getCallback() {
        return callback;
    }

    public String getJsonName() {
        return jsonName;
    }

    public void setJsonName(String jsonName) {
        this.jsonName = jsonName;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }
}
