/*
 * Wraps a list, by reference and without copying it, in an Iterable that walks from the last
 * element to the first, so a for-each loop sees the items in reverse.
 */
package com.selrito.commons.util;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Allows to iterate over a list in reverse order.
 *
 * @param <T> type parameter
 */
public class ReverseIterable<T> implements Iterable<T> {

    private final List<T> items;

    public ReverseIterable(List<T> l) {
        items = l;
    }

    public static <T> ReverseIterable<T> of(List<T> l) {
        return new ReverseIterable<>(l);
    }

    @Override
    public Iterator<T> iterator() {
        return new Iterator<T>() {
            // Starting at size() puts the cursor after the last element, so each previous() steps
            // backward; remove() deletes the element last returned from the wrapped list.
            final ListIterator<T> iterator = items.listIterator(items.size());

            @Override
            public boolean hasNext() {
                return iterator.hasPrevious();
            }

            @Override
            public T next() {
                return iterator.previous();
            }

            @Override
            public void remove() {
                iterator.remove();
            }
        };
    }
}
