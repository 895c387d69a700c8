package lib.common.base.core.logic.manager.inbox.notify;

import com.brivanix.kuaiya.ws.event.proxy.EventListenerProxy;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells listeners that a file upload from the browser has ended: completed true when the file at
 * path arrived in full, false when the transfer broke off (and the partial file was removed). The
 * HTTP server's upload calls onFileReceived; listeners are called on that thread.
 */
public final class FileReceiveNotifier implements EventListenerProxy.Source<FileReceiveNotifier.FileReceiveListener> {

    public interface FileReceiveListener {
        void onFileReceived(String path, boolean completed);
    }

    private static final FileReceiveNotifier INSTANCE = new FileReceiveNotifier();

    private final CopyOnWriteArrayList<FileReceiveListener> listeners = new CopyOnWriteArrayList<>();

    private FileReceiveNotifier() {
    }

    public static FileReceiveNotifier getInstance() {
        return INSTANCE;
    }

    @Override
    public void addListener(FileReceiveListener listener) {
        listeners.addIfAbsent(listener);
    }

    @Override
    public void removeListener(FileReceiveListener listener) {
        listeners.remove(listener);
    }

    public void onFileReceived(String path, boolean completed) {
        for (FileReceiveListener listener : listeners) {
            listener.onFileReceived(path, completed);
        }
    }
}
