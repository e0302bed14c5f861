/*
 * Checks zzh as an event bus. The executor given runs each task at once on the calling thread, so
 * a handler's output is in seen as soon as a call returns. Events published before zza() wait
 * until it is called, then reach only the handlers of their own type.
 */
package com.google.firebase.components;

import static org.junit.Assert.assertEquals;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class zzhTest {
    private final List<String> seen = new ArrayList<>();
    private final Executor direct = Runnable::run;

    private EventHandler<Object> handler(final String name) {
        return event -> seen.add(name + ":" + event.getPayload());
    }

    /** Events published early wait for zza(), then reach each handler of their own type only. */
    @Test
    public void heldEventsReachHandlersOfTheirTypeOnStart() {
        zzh bus = new zzh(direct);
        bus.subscribe(String.class, handler("a"));
        bus.subscribe(String.class, handler("b"));
        bus.subscribe(Integer.class, handler("n"));
        bus.publish(new Event<>(String.class, "early"));
        assertEquals(0, seen.size());

        bus.zza();
        bus.publish(new Event<>(Integer.class, 7));
        // A second zza() must not hand over "early" again: the expected list holds it once for
        // each String handler.
        bus.zza();

        // The test does not fix the order among handlers of one type, so it sorts the list first.
        seen.sort(null);
        assertEquals(List.of("a:early", "b:early", "n:7"), seen);
    }

    /** Unsubscribing one handler leaves the others of its type; the last one leaves none. */
    @Test
    public void unsubscribeStopsOnlyThatHandler() {
        zzh bus = new zzh(direct);
        bus.zza();
        EventHandler<Object> a = handler("a");
        EventHandler<Object> b = handler("b");
        bus.subscribe(String.class, a);
        bus.subscribe(String.class, b);

        bus.unsubscribe(String.class, a);
        bus.publish(new Event<>(String.class, "1"));
        bus.unsubscribe(String.class, b);
        bus.publish(new Event<>(String.class, "2"));
        bus.subscribe(String.class, a);
        bus.publish(new Event<>(String.class, "3"));

        // b missed "2" after unsubscribing, and a, subscribed again, got only "3".
        assertEquals(List.of("b:1", "a:3"), seen);
    }
}
