/*
 * Provides one shared RxJava subject through which any code can post and subscribe to objects of
 * any type.
 */
package app.event;

import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * <des>
 * RxEventBus
 * </>
 */
public class EventBus {
    /**
     * Serializing the subject lets onNext be called from several threads; a PublishSubject
     * delivers only to subscribers already present when an item is emitted.
     */
    public final Subject<Object, Object> subject = new SerializedSubject<>(PublishSubject.create());

    private EventBus() {
    }

    public static synchronized EventBus getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static class InstanceHolder {
        public static final EventBus INSTANCE = new EventBus();
    }
}
