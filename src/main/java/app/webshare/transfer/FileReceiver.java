package app.webshare.transfer;

import com.brivanix.kuaiya.ws.event.proxy.EventListenerProxy;

import java.io.File;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells listeners (the inbox) that a file from the browser has been received in full. The HTTP
 * server's upload calls onFileReceived; listeners are called on that thread.
 */
public final class FileReceiver implements EventListenerProxy.Source<FileReceiver.OnFileReceivedListener> {

    public interface OnFileReceivedListener {
        void onFileReceived(File file);
    }

    private static final FileReceiver INSTANCE = new FileReceiver();

    private final CopyOnWriteArrayList<OnFileReceivedListener> listeners = new CopyOnWriteArrayList<>();

    private FileReceiver() {
    }

    public static FileReceiver getInstance() {
        return INSTANCE;
    }

    @Override
    public void addListener(OnFileReceivedListener listener) {
        listeners.addIfAbsent(listener);
    }

    @Override
    public void removeListener(OnFileReceivedListener listener) {
        listeners.remove(listener);
    }

    public void onFileReceived(File file) {
        for (OnFileReceivedListener listener : listeners) {
            listener.onFileReceived(file);
        }
    }
}
