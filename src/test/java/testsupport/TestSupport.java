package testsupport;

import java.lang.reflect.Field;

/**
 * Robolectric gives every test a new application but keeps the app's own static fields: the
 * singletons are dropped before each test so that none holds the previous test's context.
 */
public class TestSupport {

    private static final String[] SINGLETONS = {
            "app.player.AppSettings", "app.player.AppHelper", "app.player.TtsPlayer",
            "app.cache.AudioCache", "database.DatabaseHelper", "database.ItemStore",
            "backup.BackupManager", "helper.PlayerController"};

    public static void resetSingletons() {
        for (String name : SINGLETONS) {
            try {
                Field field = Class.forName(name).getDeclaredField("instance");
                field.setAccessible(true);
                field.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(name, e);
            }
        }
    }
}
