// Stand-in for the NYBus event bus (com.mindorks.nybus:nybus-android, not served here):
// register/unregister objects; post(event) calls each registered object's @Subscribe methods whose
// single parameter type is assignable from the event's class, on the main thread (right away when
// posted from the main thread, else through a main-Looper Handler).
package com.mindorks.nybus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mindorks.nybus.annotation.Subscribe;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class NYBus {
    private static final String TAG = "NYBus";
    private static final NYBus INSTANCE = new NYBus();

    /** Registered objects in registration order; compared by identity. */
    private final List<Object> targets = new ArrayList<>();
    private volatile boolean logging;
    private Handler mainHandler;

    private NYBus() {
    }

    public static NYBus get() {
        return INSTANCE;
    }

    public void enableLogging() {
        logging = true;
    }

    public void register(Object target) {
        synchronized (targets) {
            for (Object t : targets) {
                if (t == target) {
                    return;
                }
            }
            targets.add(target);
        }
        log("register " + target.getClass().getName());
    }

    public void unregister(Object target) {
        synchronized (targets) {
            for (int i = 0; i < targets.size(); i++) {
                if (targets.get(i) == target) {
                    targets.remove(i);
                    break;
                }
            }
        }
        log("unregister " + target.getClass().getName());
    }

    public void post(final Object event) {
        if (event == null) {
            throw new NullPointerException("event");
        }
        // Every event reaches its subscribers on the main thread, whatever threadType the
        // @Subscribe names; real NYBus runs a POSTING subscriber, the default, on the thread that
        // posted.
        Looper main = Looper.getMainLooper();
        // A null main Looper, as in a plain JVM test, makes delivery run inline on the caller.
        if (main == null || Looper.myLooper() == main) {
            deliver(event);
        } else {
            synchronized (this) {
                if (mainHandler == null) {
                    mainHandler = new Handler(main);
                }
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(event);
                }
            });
        }
    }

    private void deliver(Object event) {
        List<Object> snapshot;
        synchronized (targets) {
            snapshot = new ArrayList<>(targets);
        }
        Class<?> eventClass = event.getClass();
        log("post " + eventClass.getName() + " to " + snapshot.size() + " registered");
        for (Object target : snapshot) {
            if (!isRegistered(target)) {
                continue; // unregistered by an earlier subscriber of this same post
            }
            for (Method m : subscriberMethods(target.getClass())) {
                if (m.getParameterTypes()[0].isAssignableFrom(eventClass)) {
                    invoke(target, m, event);
                }
            }
        }
    }

    private boolean isRegistered(Object target) {
        synchronized (targets) {
            for (Object t : targets) {
                if (t == target) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The @Subscribe methods with one parameter, of the class and its superclasses. */
    private static List<Method> subscriberMethods(Class<?> cls) {
        List<Method> found = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (!m.isAnnotationPresent(Subscribe.class) || m.getParameterTypes().length != 1
                        || m.isBridge() || m.isSynthetic()) {
                    continue;
                }
                String sig = m.getName() + "(" + m.getParameterTypes()[0].getName() + ")";
                if (seen.contains(sig)) {
                    continue; // overridden in a subclass already taken
                }
                seen.add(sig);
                m.setAccessible(true);
                found.add(m);
            }
        }
        return found;
    }

    private void invoke(Object target, Method m, Object event) {
        try {
            m.invoke(target, event);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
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

    private void log(String msg) {
        if (logging) {
            Log.d(TAG, msg);
        }
    }
}
