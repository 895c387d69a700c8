package lib.app.core.kit.module.pager.adapter;

/**
 * Holds the views of one pager page (kept as the page view's tag) and fills them with the
 * page's item.
 */
public abstract class PagerItemHolder<T> {

    protected abstract void bind(int position, T data);
}
