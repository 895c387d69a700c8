package common.base.lib.app.module.transfer.inbox.receive;

import com.brivanix.kuaiya.ws.event.proxy.EventListenerProxy;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells listeners (the inbox screen's progress bar) that a file from the browser starts to
 * arrive: its name, its expected size in bytes and its path, which identifies the transfer. The
 * HTTP server's upload calls onProgressStart; listeners are called on that thread.
 */
public final class InboxTransferManager implements EventListenerProxy.Source<InboxTransferManager.ProgressStartListener> {

    public interface ProgressStartListener {
        void onProgressStart(String name, long size, String id);
    }

    private static final InboxTransferManager INSTANCE = new InboxTransferManager();

    private final CopyOnWriteArrayList<ProgressStartListener> listeners = new CopyOnWriteArrayList<>();

    private InboxTransferManager() {
    }

    public static InboxTransferManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void addListener(ProgressStartListener listener) {
        listeners.addIfAbsent(listener);
    }

    @Override
    public void removeListener(ProgressStartListener listener) {
        listeners.remove(listener);
    }

    public void onProgressStart(String name, long size, String id) {
        for (ProgressStartListener listener : listeners) {
            listener.onProgressStart(name, size, id);
        }
    }
}
