/*
 * Encodes a Bitmap as a Base64 string. The image is compressed to JPEG at quality 100 into an
 * in-memory stream, and those bytes are encoded with Base64.DEFAULT, which breaks the output into
 * lines.
 */
package com.example.king.kbwind.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * bitmap 与 64  之间转换工具
 */

public class Base64Utils {
    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    public static String bitmapToBase64(Bitmap bitmap) {
        // Stays null when the bitmap is null or an IOException is caught, so callers must handle a
        // null result.
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();

                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                baos.close();

                // A ByteArrayOutputStream keeps its bytes after close, so reading them here still
                // works.
                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
