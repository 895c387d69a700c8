package lib.ws.core.base.common.file.observer.event;

import com.brivanix.kuaiya.ws.event.proxy.EventListenerProxy;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells listeners of every change the file observer sees in the watched folders: a file or folder
 * written, moved in, deleted or moved out. Listeners are called on the observer's thread.
 */
public class FileEvents implements EventListenerProxy.Source<FileEvents.FileListener> {

    public interface FileListener {
        void onChanged(String path, boolean isDir);
    }

    private static final FileEvents INSTANCE = new FileEvents();

    private final CopyOnWriteArrayList<FileListener> listeners = new CopyOnWriteArrayList<>();

    private FileEvents() {
    }

    public static FileEvents getInstance() {
        return INSTANCE;
    }

    @Override
    public void addListener(FileListener listener) {
        listeners.addIfAbsent(listener);
    }

    @Override
    public void removeListener(FileListener listener) {
        listeners.remove(listener);
    }

    public void notifyChanged(String path, boolean isDir) {
        for (FileListener listener : listeners) {
            listener.onChanged(path, isDir);
        }
    }
}
