package com.brivanix.kuaiya.ws.component.camera;

/**
 * The width/height ratio (the phone held upright) that each preview size type stands for.
 */
public final class PreviewRatios {

    private PreviewRatios() {
    }

    /**
     * 1 gives 9:16, 2 gives 3:5, 3 gives 5:8 and 5 gives 1:1; 4 and any other type give 3:4.
     */
    public static float getRatio(int type) {
        float ratio = 3f / 4f;
        switch (type) {
            case 1:
                ratio = 9f / 16f;
                break;
            case 2:
                ratio = 3f / 5f;
                break;
            case 3:
                ratio = 5f / 8f;
                break;
            case 5:
                ratio = 1;
                break;
        }
        return ratio;
    }
}
