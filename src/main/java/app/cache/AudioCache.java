package app.cache;

import android.content.Context;

import app.model.AudioItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Fetched audio kept as files under the app's files dir, one per text and language.
 */
public class AudioCache {

    private static AudioCache instance;

    private File dir;

    private AudioCache(Context context) {
        dir = new File(context.getFilesDir(), "audio");
        dir.mkdirs();
    }

    public static synchronized AudioCache getInstance(Context context) {
        if (instance == null)
            instance = new AudioCache(context.getApplicationContext());

        return instance;
    }

    // the file's name is the MD5 of language and text, which may hold any character
    private File fileFor(AudioItem item) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest((item.getLang() + "\n" + item.getText()).getBytes("UTF-8"));
        return new File(dir, new BigInteger(1, digest).toString(16));
    }

    /**
     * The stored audio for the same text and language, or null.
     */
    public AudioItem find(AudioItem item) {
        try {
            File file = fileFor(item);
            if (!file.exists()) {
                return null;
            }
            InputStream in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            AudioItem found = new AudioItem(item.getText(), item.getLang());
            found.setData(out.toByteArray());
            return found;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void store(AudioItem item) {
        try {
            FileOutputStream out = new FileOutputStream(fileFor(item));
            out.write(item.getData());
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
