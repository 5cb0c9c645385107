// Small working replacement for the BlurBuilder blur library (not served here): a box blur of the
// given radius over the bitmap, shown in the ImageView and handed to the callback on the main thread.
package imaging.blur.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

public final class BlurBuilder {
    private final Context context;
    private int radius;
    private BlurTask.Callback callback;
    private Bitmap source;

    private BlurBuilder(Context context) {
        this.context = context;
    }

    public static BlurBuilder with(Context context) {
        return new BlurBuilder(context);
    }

    public BlurBuilder radius(int radius) {
        this.radius = radius;
        return this;
    }

    public BlurBuilder callback(BlurTask.Callback callback) {
        this.callback = callback;
        return this;
    }

    public BlurBuilder from(Bitmap source) {
        this.source = source;
        return this;
    }

    /** Called on the main thread, so the callback runs there too. */
    public void into(ImageView imageView) {
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), blur(source, radius));
        imageView.setImageDrawable(drawable);
        if (callback != null) {
            callback.onBlurred(drawable);
        }
    }

    static Bitmap blur(Bitmap source, int radius) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        boxBlur(pixels, width, height, radius, 1, width);
        boxBlur(pixels, height, width, radius, width, 1);
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /** Averages each pixel over the radius along each of the lines, through per-channel prefix sums. */
    private static void boxBlur(int[] pixels, int length, int lines, int radius, int step, int lineStep) {
        long[][] sums = new long[4][length + 1];
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < length; i++) {
                int pixel = pixels[start + i * step];
                for (int channel = 0; channel < 4; channel++) {
                    sums[channel][i + 1] = sums[channel][i] + ((pixel >>> (channel * 8)) & 0xFF);
                }
            }
            for (int i = 0; i < length; i++) {
                int from = Math.max(0, i - radius);
                int to = Math.min(length, i + radius + 1);
                int pixel = 0;
                for (int channel = 0; channel < 4; channel++) {
                    pixel |= (int) ((sums[channel][to] - sums[channel][from]) / (to - from)) << (channel * 8);
                }
                pixels[start + i * step] = pixel;
            }
        }
    }

    public static final class BlurTask {
        public interface Callback {
            void onBlurred(BitmapDrawable outputBitmap);
        }
    }
}
