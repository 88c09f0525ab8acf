package com.obdelia.com.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Photo compression before upload (照片压缩).
 */
public class BitmapUtil {

    /** Target size of a compressed photo in pixels. */
    private static final float TARGET_WIDTH = 480f;
    private static final float TARGET_HEIGHT = 800f;
    /** Largest JPEG a compressed photo may take, in KB. */
    private static final int MAX_KB = 100;

    /**
     * Scales the photo down to about 480x800 and then lowers the JPEG quality until it takes at
     * most 100 KB. Returns the decoded result.
     */
    public static Bitmap comp(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] data = baos.toByteArray();

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        opts.inSampleSize = sampleSize(opts.outWidth, opts.outHeight, TARGET_WIDTH, TARGET_HEIGHT);
        opts.inJustDecodeBounds = false;
        Bitmap scaled = BitmapFactory.decodeStream(new ByteArrayInputStream(data), null, opts);
        return compressImage(scaled);
    }

    /**
     * Decodes the picture file sampled down so that it is about ww x hh pixels, then compresses it
     * like comp. Returns null when the file cannot be decoded.
     */
    public static Bitmap compressImageFromFile(String srcPath, float ww, float hh) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, opts);
        opts.inSampleSize = sampleSize(opts.outWidth, opts.outHeight, ww, hh);
        opts.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts);
        if (bitmap == null) {
            return null;
        }
        return compressImage(bitmap);
    }

    /**
     * Decodes the picture file sampled down by powers of two while it stays at least reqWidth x
     * reqHeight, so a thumbnail is not cut from a full-size decode. Null when it cannot be decoded.
     */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        while (opts.outWidth / (sample * 2) >= reqWidth && opts.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }

    private static int sampleSize(int w, int h, float ww, float hh) {
        int be = 1;
        if (w > h && w > ww) {
            be = (int) (w / ww);
        } else if (w <= h && h > hh) {
            be = (int) (h / hh);
        }
        return be <= 0 ? 1 : be;
    }

    private static Bitmap compressImage(Bitmap image) {
        if (image == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.toByteArray().length / 1024 > MAX_KB && quality > 10) {
            baos.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        byte[] data = baos.toByteArray();
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
