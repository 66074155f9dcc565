package network;

import app.player.AppSettings;
import app.player.HttpClients;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Looks a word up on the app's server. The answer is "translation", or
 * "translation\n\n###dict\nentry\nentry..." when the server has dictionary entries for it.
 */
public class DictionaryClient {

    public static String fetch(String text, String from, String to) throws IOException {
        HttpUrl url = HttpUrl.get(AppSettings.serverUrl() + "/api/translate.php").newBuilder()
                .addQueryParameter("text", text)
                .addQueryParameter("from", from)
                .addQueryParameter("to", to)
                .build();
        Request request = new Request.Builder().url(url).build();
        Response response = HttpClients.getClient().newCall(request).execute();
        try {
            return response.body().string();
        } finally {
            response.close();
        }
    }
}
