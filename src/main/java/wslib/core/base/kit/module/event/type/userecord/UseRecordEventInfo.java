package wslib.core.base.kit.module.event.type.userecord;

import android.os.Handler;
import android.os.Looper;

import com.brivanix.kuaiya.ws.event.proxy.EventListenerProxy;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The use records' new-item counts changed: a link, a received file, a sent file, a message or a
 * remote camera shot was counted, or the user opened the records and the counts were cleared.
 * Listeners are called on the main thread.
 */
public final class UseRecordEventInfo implements EventListenerProxy.Source<UseRecordEventInfo.Listener> {

    public interface Listener {
        /**
         * @param isClick true when the user cleared the counts by opening the records, false when
         *                something new was counted
         */
        void onChanged(boolean isClick);
    }

    private static final UseRecordEventInfo INSTANCE = new UseRecordEventInfo();

    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private UseRecordEventInfo() {
    }

    public static UseRecordEventInfo getInstance() {
        return INSTANCE;
    }

    @Override
    public void addListener(Listener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    @Override
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void notifyChanged(final boolean isClick) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : listeners) {
                    listener.onChanged(isClick);
                }
            }
        });
    }
}
