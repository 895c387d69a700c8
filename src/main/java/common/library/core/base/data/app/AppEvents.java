package common.library.core.base.data.app;

import com.brivanix.kuaiya.web.manager.event.EventDispatcher;
import com.brivanix.kuaiya.ws.event.proxy.EventListenerProxy;

/**
 * "The app lists changed" (an app installed or removed) as a source an EventListenerProxy can
 * register on; the listeners are kept by EventDispatcher.
 */
public class AppEvents implements EventListenerProxy.Source<EventDispatcher.ChangeListener> {

    private static final AppEvents INSTANCE = new AppEvents();

    private AppEvents() {
    }

    public static AppEvents getEvent() {
        return INSTANCE;
    }

    @Override
    public void addListener(EventDispatcher.ChangeListener listener) {
        EventDispatcher.getInstance().register(listener);
    }

    @Override
    public void removeListener(EventDispatcher.ChangeListener listener) {
        EventDispatcher.getInstance().unregister(listener);
    }
}
