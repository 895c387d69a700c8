package app.event.share;

import com.brivanix.kuaiya.ws.event.proxy.EventListenerProxy;

import java.util.concurrent.CopyOnWriteArrayList;

import app.session.ShareSession;
import com.brivanix.kuaiya.ws.component.webshare_sdk.event.link.LinkStateEvent;

/**
 * Tells listeners of a browser's request to share with the phone (onRequest, with the callback
 * that answers it) and of how the request ended (onResult): true once a browser is linked, false
 * when the link is lost.
 */
public final class ShareEventManager implements EventListenerProxy.Source<ShareEventManager.Listener> {

    /**
     * Answers a share request.
     */
    public interface Callback {
    }

    public interface Listener {
        void onResult(boolean isSuccess);

        void onRequest(ShareSession session, Callback callback);
    }

    private static final ShareEventManager INSTANCE = new ShareEventManager();

    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    private ShareEventManager() {
        LinkStateEvent.getInstance().addListener(new LinkStateEvent.Listener() {
            @Override
            public void onStateChanged(boolean linked) {
                notifyResult(linked);
            }
        });
    }

    public void notifyResult(boolean isSuccess) {
        for (Listener listener : listeners) {
            listener.onResult(isSuccess);
        }
    }

    public static ShareEventManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void addListener(Listener listener) {
        listeners.addIfAbsent(listener);
    }

    @Override
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }
}
