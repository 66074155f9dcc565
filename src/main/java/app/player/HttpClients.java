package app.player;

import okhttp3.OkHttpClient;

/**
 * One okhttp3 client shared by the whole app, so connections and threads are reused.
 */
public class HttpClients {

    private static OkHttpClient client;

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }
}
