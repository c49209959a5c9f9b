// Stand-in for Fabric API's net.fabricmc.fabric.api.event.Event (host stub; not Fabric's code).
package net.fabricmc.fabric.api.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/**
 * A list of listeners and an invoker that calls them. The invoker is built once over the live
 * list, so listeners registered later are called too.
 */
public final class Event<T>
{
    private final List<T> listeners = new CopyOnWriteArrayList<>();
    private final T invoker;

    public Event(Function<List<T>, T> invokerFactory)
    {
        this.invoker = invokerFactory.apply(listeners);
    }

    public void register(T listener)
    {
        listeners.add(listener);
    }

    public T invoker()
    {
        return invoker;
    }
}
