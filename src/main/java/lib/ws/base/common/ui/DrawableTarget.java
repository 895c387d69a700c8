package lib.ws.base.common.ui;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Glide target that hands the loaded resource to a callback instead of showing it in a view, at
 * the size the request gives (its override size, or the original size).
 */
public class DrawableTarget<T> extends CustomTarget<T> {

    /**
     * Receives the loaded resource.
     */
    public interface Callback<T> {

        void onResourceReady(@NonNull T resource);

        /**
         * The resource handed to onResourceReady is being released; whoever shows it must stop
         * using it. Callers that only show it in a view that goes away with the page need not
         * act.
         */
        default void onResourceCleared() {
        }
    }

    private final Callback<T> mCallback;

    public DrawableTarget(Callback<T> callback) {
        super();
        mCallback = callback;
    }

    @Override
    public void onResourceReady(@NonNull T resource, @Nullable Transition<? super T> transition) {
        if (mCallback != null) {
            mCallback.onResourceReady(resource);
        }
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
        if (mCallback != null) {
            mCallback.onResourceCleared();
        }
    }
}
