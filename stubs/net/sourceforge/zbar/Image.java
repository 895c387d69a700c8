// Stand-in for ZBar's Image (net.sourceforge.zbar), whose native decoder Maven Central does not
// serve: a grey ("Y800", or the leading Y plane of "NV21") frame and the part of it to scan.
package net.sourceforge.zbar;

public class Image {
    private final int mWidth;
    private final int mHeight;
    private final String mFormat;
    private byte[] mData;
    private int mCropX;
    private int mCropY;
    private int mCropWidth;
    private int mCropHeight;

    public Image(int width, int height, String format) {
        if (!"Y800".equals(format) && !"GREY".equals(format) && !"NV21".equals(format)) {
            throw new UnsupportedOperationException("unsupported image format: " + format);
        }
        mWidth = width;
        mHeight = height;
        mFormat = format;
        mCropWidth = width;
        mCropHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public String getFormat() {
        return mFormat;
    }

    public void setData(byte[] data) {
        if (data == null || data.length < mWidth * mHeight) {
            throw new IllegalArgumentException("image data smaller than " + mWidth + "x" + mHeight);
        }
        mData = data;
    }

    public byte[] getData() {
        return mData;
    }

    /** The rectangle to scan; it is clipped to the image, and an empty one means the whole image. */
    public void setCrop(int x, int y, int width, int height) {
        int left = Math.max(0, Math.min(x, mWidth));
        int top = Math.max(0, Math.min(y, mHeight));
        int right = Math.min(mWidth, x + width);
        int bottom = Math.min(mHeight, y + height);
        if (right <= left || bottom <= top) {
            left = 0;
            top = 0;
            right = mWidth;
            bottom = mHeight;
        }
        mCropX = left;
        mCropY = top;
        mCropWidth = right - left;
        mCropHeight = bottom - top;
    }

    public int[] getCrop() {
        return new int[]{mCropX, mCropY, mCropWidth, mCropHeight};
    }
}
