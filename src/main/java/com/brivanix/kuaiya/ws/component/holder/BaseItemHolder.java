package com.brivanix.kuaiya.ws.component.holder;

/**
 * Holds the views of one list row, kept as the row view's tag, and fills them for the item at a
 * position each time the row is shown.
 */
public abstract class BaseItemHolder<T> {

    protected abstract void bind(int position, T item);
}
