/*
 * Only add() and poll() notify; methods such as remove() or clear() empty the list without telling
 * the listener.
 */
package com.renrafen.vending.manager.thread.customQueue;

import java.util.LinkedList;

/**
 * A queue of first-event dialogs that tells its listener when an element is added and when the
 * last element has been taken out.
 */
public class LinkedListFirstEventNotifier<E> extends LinkedList<E> {

    public interface OnFirstEventQueueListener {
        void onAddElementQueue();

        void onIsEmptyQueue();
    }

    private final OnFirstEventQueueListener listener;

    public LinkedListFirstEventNotifier(OnFirstEventQueueListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean add(E e) {
        boolean added = super.add(e);
        // Called after every add, even when the queue already held elements.
        listener.onAddElementQueue();
        return added;
    }

    @Override
    public E poll() {
        E e = super.poll();
        // Checked after the removal, so taking the last element notifies; polling an already empty
        // queue returns null and notifies again.
        if (isEmpty()) {
            listener.onIsEmptyQueue();
        }
        return e;
    }
}
