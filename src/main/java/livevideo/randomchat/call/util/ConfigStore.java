package livevideo.randomchat.call.util;

/**
 * Holds the player key read from the realtime database.
 */
public class ConfigStore {
    private static final ConfigStore INSTANCE = new ConfigStore();

    private String apiKey;

    public static ConfigStore getInstance() {
        return INSTANCE;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }
}
