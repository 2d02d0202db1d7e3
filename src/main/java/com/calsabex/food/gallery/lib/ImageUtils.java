/*
 * Static image helpers. Bounds-only decoding checks whether a file is a decodable image or larger
 * than getMaxTextureSize. A two-pass decode subsamples an image toward a requested size. A
 * download helper makes up to three attempts through HttpUploader.
 */
package com.calsabex.food.gallery.lib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES10;

import com.calsabex.food.http.HttpUploader;
import com.calsabex.food.imagecache.CacheProgressAdapter;

import java.io.File;

public class ImageUtils {

     public static boolean isTooLarge( String path ) {
        File file = new File(path );
        if (file.exists() == false) {
            return false;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // inJustDecodeBounds fills outWidth and outHeight without allocating pixels, so even large
        // files are checked cheaply.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);

        int outWidth = opts.outWidth;
        int outHeight = opts.outHeight;
        // BitmapFactory reports -1 dimensions when the file cannot be decoded, so an unreadable
        // file counts as not too large.
        if (outWidth == -1 || outHeight == -1) {
            return false;
        }

        if (outWidth > getMaxTextureSize() || outHeight > getMaxTextureSize()) {
            return true;
        }
        return false;
    }

    public static int getMaxTextureSize( ) {
       int[] maxSize = new int[1];
       GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);
       if (maxSize[0] == 0) {
           GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);
       }

       return 2048;
   }

    public static boolean isValidImage( String path ) {
        File file = new File(path );
        if (file.exists() == false) {
            return false;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);

        int outWidth = opts.outWidth;
        int outHeight = opts.outHeight;
        // Failed bounds decoding is the only test of validity here; a file that exists but cannot
        // be decoded is invalid.
        if (outWidth == -1 || outHeight == -1) {
            return false;
        }

        return true;
    }

    public static Bitmap decodeSampled( String path, int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This pass leaves the raw dimensions in options, where calculateInSampleSize reads them.
        BitmapFactory.decodeFile(path, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // Like any BitmapFactory.decodeFile call, this gives null when the file cannot be decoded.
        return BitmapFactory.decodeFile(path, options);
    }

    public static boolean downloadWithRetry(String url, String destPath,
                                            CacheProgressAdapter progressAdapter) {
        boolean success = false;
        for (int i = 0; i < 3; ++i) {
            Boolean res = HttpUploader.getInstance().download(url, destPath, progressAdapter);
            // The first success ends the loop; after three failures the method returns false.
            if (res) {
                success = true;
                break;
            }
            //if failed, remove the corrupted data
            File file = new File(destPath);
            // Deleting the partial file matters because TaskRegistry.fetchOrDownload treats any
            // file existing at the path as already downloaded.
            file.delete();
        }
        return success;
    }

    private static int calculateInSampleSize( BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Example: a 1000x800 image requested at 300x300 gives heightRatio 3 and widthRatio 2, so
        // inSampleSize becomes 3.
        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and width
            int heightRatio = 1;
            // A zero requested dimension leaves that ratio at its default rather than dividing by
            // zero.
            if (height > reqHeight && reqHeight != 0) {
                heightRatio = (int)Math.floor((double)height / reqHeight);
            }
            int widthRatio = 0;
            if (width > reqWidth && reqWidth != 0) {
                widthRatio = (int)Math.floor((double)width / reqWidth);
            }

            // Use the larger of the two ratios as the sample size.
            inSampleSize = Math.max(heightRatio, widthRatio);
        }
        int newSampleSize;
        // Sizes up to 8 round up to a power of two, so 3 becomes 4. Larger sizes round up to a
        // multiple of 8, so 10 becomes (10 + 7) / 8 * 8 = 16.
        if (inSampleSize <= 8) {
            newSampleSize = 1;
            while (newSampleSize < inSampleSize) {
                newSampleSize <<= 1; //shift to the left, meaning multiply by 2;
            }
        } else { //when it exceeds 8;
            newSampleSize = (inSampleSize + 7) / 8 * 8;
        }
        return newSampleSize;
    }
}
