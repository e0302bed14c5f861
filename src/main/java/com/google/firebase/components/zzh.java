/*
 * Dispatches events to handlers registered per event class, and runs each handler on the executor
 * it was subscribed with. Until zza is called, published events are held in a queue. zza then
 * replays them in arrival order, and every later publish delivers directly. Subscription changes
 * and the queue switch share the object's lock. Delivery runs outside that lock, so handlers run
 * on their executors without blocking subscribe or publish.
 */
package com.google.firebase.components;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

class zzh implements Publisher, Subscriber {
    private final Executor defaultExecutor;
    /**
     * Keyed by the exact class that Event.getType returns. The inner map pairs each handler with
     * its executor, so subscribing the same handler again for a type keeps only the latest
     * executor.
     */
    private final Map<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>> handlersByType = new HashMap<>();
    // Events published before delivery starts; null once they have been flushed.
    private Queue<Event<?>> pendingEvents = new ArrayDeque<>();

    zzh(Executor executor) {
        this.defaultExecutor = executor;
    }

    @Override
    public void publish(final Event<?> event) {
        Preconditions.checkNotNull(event);
        synchronized (this) {
            if (this.pendingEvents != null) {
                this.pendingEvents.add(event);
                return;
            }
        }
        // Lookup is by exact type, so handlers subscribed to a supertype are not reached. The set
        // is a live view of a ConcurrentHashMap, so iterating it while another thread subscribes
        // or unsubscribes does not throw.
        for (final Map.Entry<EventHandler<Object>, Executor> handlerEntry : handlersFor(event)) {
            // Each handler is handed to its own executor, and nothing here waits for it or catches
            // what it throws.
            handlerEntry.getValue().execute(() -> ((EventHandler) handlerEntry.getKey()).handle(event));
        }
    }

    private synchronized Set<Map.Entry<EventHandler<Object>, Executor>> handlersFor(Event<?> event) {
        Map<EventHandler<Object>, Executor> handlers = this.handlersByType.get(event.getType());
        return handlers == null ? Collections.emptySet() : handlers.entrySet();
    }

    @Override
    public synchronized <T> void subscribe(Class<T> type, Executor executor, EventHandler<? super T> handler) {
        Preconditions.checkNotNull(type);
        Preconditions.checkNotNull(handler);
        Preconditions.checkNotNull(executor);
        // The inner map is created on the first subscription for a type and is dropped again by
        // unsubscribe when it empties.
        if (!this.handlersByType.containsKey(type)) {
            this.handlersByType.put(type, new ConcurrentHashMap<>());
        }
        ((ConcurrentHashMap) this.handlersByType.get(type)).put(handler, executor);
    }

    @Override
    public <T> void subscribe(Class<T> type, EventHandler<? super T> handler) {
        subscribe(type, this.defaultExecutor, handler);
    }

    @Override
    public synchronized <T> void unsubscribe(Class<T> type, EventHandler<? super T> handler) {
        Preconditions.checkNotNull(type);
        Preconditions.checkNotNull(handler);
        if (this.handlersByType.containsKey(type)) {
            ConcurrentHashMap<EventHandler<Object>, Executor> handlers = this.handlersByType.get(type);
            handlers.remove(handler);
            // Removing the empty map makes handlersFor return the empty set for this type again.
            if (handlers.isEmpty()) {
                this.handlersByType.remove(type);
            }
        }
    }

    // Delivers the queued events and switches to direct delivery.
    final void zza() {
        // The queue is swapped out under the lock and replayed outside it. Because pendingEvents is
        // already null, each publish goes straight to delivery. A later call finds null and does
        // nothing.
        Queue<Event<?>> eventsCopy = null;
        synchronized (this) {
            if (this.pendingEvents != null) {
                eventsCopy = this.pendingEvents;
                this.pendingEvents = null;
            }
        }
        if (eventsCopy != null) {
            for (Event<?> event : eventsCopy) {
                publish(event);
            }
        }
    }
}
