/*
 * Saves bitmaps to files and loads them back. Thumbnails take two steps: cheap power-of-two
 * subsampling during decode, then exact proportional scaling in scaleBitmap.
 */
package com.pelnemex.common.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

public class BitmapUtil {

    /**
     * 按路径扩展名保存：.png 存为 PNG，其余存为质量 100 的 JPEG
     */
    public static void saveBitmap(Bitmap bitmap, String path) throws IOException {
        saveBitmap(bitmap, path, 100);
    }

    public static void saveBitmap(Bitmap bitmap, String path, int quality) throws IOException {
        // The extension check ignores case, so photo.PNG is saved as PNG. Android ignores quality
        // for PNG.
        Bitmap.CompressFormat format = path.toLowerCase(Locale.ROOT).endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        saveBitmap(bitmap, path, quality, format);
    }

    public static void saveBitmap(Bitmap bitmap, String path, int quality, Bitmap.CompressFormat format) throws IOException {
        // try-with-resources closes the stream even if compress throws. The file is created or
        // truncated before any pixels are written.
        try (OutputStream out = new FileOutputStream(path)) {
            bitmap.compress(format, quality, out);
        }
    }

    /**
     * 读取本地图片，文件不存在或无法解码时为 null
     */
    public static Bitmap getLocalBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * 缩略图：先按 2 的幂次采样解码，再等比缩小到 maxWidth × maxHeight 以内
     */
    public static Bitmap getThumbnail(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass reads only the dimensions into outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles the sample size while either halved dimension still reaches its bound. For
        // 4000×3000 into 1000×1000: 2000 ≥ 1000 gives 2, then 1000 ≥ 1000 gives 4, then 500 and
        // 375 stop the loop, so about 1000×750 is decoded.
        while (options.outWidth / (sampleSize * 2) >= maxWidth || options.outHeight / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return bitmap == null ? null : scaleBitmap(bitmap, maxWidth, maxHeight);
    }

    /**
     * 等比缩小到 maxWidth × maxHeight 以内；本来就在其内时返回原图
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        // Taking the smaller ratio keeps the aspect ratio. For example, 1200×800 into 600×600
        // gives min(0.5, 0.75) = 0.5, so the result is 600×400.
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        if (scale >= 1f) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }
}
