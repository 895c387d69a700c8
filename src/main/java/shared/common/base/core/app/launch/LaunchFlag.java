package shared.common.base.core.app.launch;

/**
 * Whether the app is still starting up: true from process start until the home screen has set
 * itself up (it clears the flag in initData), so code can tell a cold start from later screens.
 */
public final class LaunchFlag {

    private static volatile boolean launching = true;

    private LaunchFlag() {
    }

    public static void set(boolean value) {
        launching = value;
    }

    public static boolean isSet() {
        return launching;
    }
}
