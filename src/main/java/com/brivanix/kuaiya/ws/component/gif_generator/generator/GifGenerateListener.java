package com.brivanix.kuaiya.ws.component.gif_generator.generator;

/**
 * Hears how a GifGenerator run ended.
 */
public interface GifGenerateListener {
    /** The GIF was written and the user closed the finished dialog. */
    void onSuccess();

    /** The user cancelled, or the GIF could not be written (nothing is left on disk). */
    void onFailure();
}
