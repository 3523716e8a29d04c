// Stand-in for the Bukkit API, written for this project: only what TitlePlugin calls.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public final class PluginManager {
    private record Handler(Listener listener, Method method, EventHandler annotation) {
    }

    private final List<Handler> handlers = new ArrayList<>();

    /** Each public @EventHandler method of the listener is called for every event of its parameter's type. */
    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null && method.getParameterCount() == 1) {
                handlers.add(new Handler(listener, method, annotation));
            }
        }
        // A stable sort: registration order stays within one priority.
        handlers.sort(Comparator.comparing(handler -> handler.annotation().priority()));
    }

    /** Lower priorities first, in registration order within one priority; a handler that throws is reported and skipped. */
    public void callEvent(Object event) {
        for (Handler handler : handlers) {
            if (handler.method().getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method().invoke(handler.listener(), event);
                } catch (InvocationTargetException | IllegalAccessException e) {
                    System.err.println("Could not pass " + event.getClass().getSimpleName() + " to "
                            + handler.listener().getClass().getName() + ": " + (e.getCause() != null ? e.getCause() : e));
                }
            }
        }
    }
}
