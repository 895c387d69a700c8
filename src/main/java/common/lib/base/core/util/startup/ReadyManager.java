package common.lib.base.core.util.startup;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs work that has to wait until stored app data may be read. Callbacks run one after another on
 * a single background thread, in the order they were added, never on the caller's thread.
 */
public class ReadyManager {

    public interface Callback {
        void onReady();
    }

    private static ReadyManager instance;

    private final Executor executor = Executors.newSingleThreadExecutor();

    public static ReadyManager getInstance() {
        if (instance == null) {
            synchronized (ReadyManager.class) {
                if (instance == null) {
                    instance = new ReadyManager();
                }
            }
        }
        return instance;
    }

    public void addReadyCallback(final Callback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                callback.onReady();
            }
        });
    }
}
