// Stand-in for AndroidEventBus (org.simple.eventbus), which no registry serves. Subscribers are
// the @Subscriber methods of registered objects (found by reflection up the class chain); an
// event reaches each method whose tag and parameter type match, on the thread its mode names.
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EventBus {
    public static final String DEFAULT_TAG = "default_tag";

    private static final EventBus DEFAULT = new EventBus();

    private final List<Object> subscribers = new ArrayList<>();
    /** Sticky events by tag, then by event class: the last one posted of each. */
    private final Map<String, Map<Class<?>, Object>> stickyEvents = new HashMap<>();
    private final ExecutorService asyncExecutor = Executors.newCachedThreadPool();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public void register(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        synchronized (subscribers) {
            if (!subscribers.contains(subscriber)) {
                subscribers.add(subscriber);
            }
        }
    }

    /** Registers, then hands the subscriber the sticky events it subscribes to. */
    public void registerSticky(Object subscriber) {
        register(subscriber);
        if (subscriber == null) {
            return;
        }
        List<Object[]> sticky = new ArrayList<>();
        synchronized (stickyEvents) {
            for (Map.Entry<String, Map<Class<?>, Object>> byTag : stickyEvents.entrySet()) {
                for (Object event : byTag.getValue().values()) {
                    sticky.add(new Object[]{event, byTag.getKey()});
                }
            }
        }
        for (Object[] e : sticky) {
            deliver(subscriber, e[0], (String) e[1]);
        }
    }

    public void unregister(Object subscriber) {
        synchronized (subscribers) {
            subscribers.remove(subscriber);
        }
    }

    public void post(Object event, String tag) {
        if (event == null) {
            return;
        }
        List<Object> targets;
        synchronized (subscribers) {
            targets = new ArrayList<>(subscribers);
        }
        for (Object subscriber : targets) {
            deliver(subscriber, event, tag);
        }
    }

    /** Posts and keeps the event for subscribers that register sticky later. */
    public void postSticky(Object event, String tag) {
        if (event == null) {
            return;
        }
        synchronized (stickyEvents) {
            Map<Class<?>, Object> byClass = stickyEvents.get(tag);
            if (byClass == null) {
                byClass = new HashMap<>();
                stickyEvents.put(tag, byClass);
            }
            byClass.put(event.getClass(), event);
        }
        post(event, tag);
    }

    private void deliver(Object subscriber, Object event, String tag) {
        // A method overridden in a subclass is called once, through the subclass.
        Set<String> seen = new HashSet<>();
        for (Class<?> c = subscriber.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                Subscriber annotation = method.getAnnotation(Subscriber.class);
                if (annotation == null || !annotation.tag().equals(tag)
                        || method.getParameterTypes().length != 1
                        || !boxed(method.getParameterTypes()[0]).isInstance(event)
                        || !seen.add(method.getName() + "(" + method.getParameterTypes()[0].getName() + ")")) {
                    continue;
                }
                invoke(annotation.mode(), subscriber, method, event);
            }
        }
    }

    private void invoke(ThreadMode mode, final Object subscriber, final Method method, final Object event) {
        Runnable call = new Runnable() {
            @Override
            public void run() {
                // A subscriber unregistered while the call waited on another thread is skipped.
                synchronized (subscribers) {
                    if (!subscribers.contains(subscriber)) {
                        return;
                    }
                }
                try {
                    method.setAccessible(true);
                    method.invoke(subscriber, event);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException) {
                        throw (RuntimeException) cause;
                    }
                    if (cause instanceof Error) {
                        throw (Error) cause;
                    }
                    throw new RuntimeException(cause);
                }
            }
        };
        if (mode == ThreadMode.POST) {
            call.run();
        } else if (mode == ThreadMode.ASYNC) {
            asyncExecutor.execute(call);
        } else if (Looper.myLooper() == Looper.getMainLooper()) {
            call.run();
        } else {
            new Handler(Looper.getMainLooper()).post(call);
        }
    }

    private static Class<?> boxed(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == boolean.class) return Boolean.class;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == float.class) return Float.class;
        if (type == double.class) return Double.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        if (type == char.class) return Character.class;
        return Void.class;
    }
}
