package i.a.a.a.b.q.c.nativead

/**
 * Provides visibility of certain part of user interface.
 */
interface VisibilityProvider {

    /**
     * Implementations report whether their part of the interface is currently shown.
     */
    fun isVisible(): Boolean

}
