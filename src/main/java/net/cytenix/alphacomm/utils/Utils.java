/*
 * Static helpers around an order: the dial string for a delivered top-up code, whether an order
 * tops up the phone number directly, and decoding a Base64 image.
 */
package net.cytenix.alphacomm.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import net.cytenix.alphacomm.BuildConfig;
import net.cytenix.alphacomm.data.Order;

public class Utils {

    /**
     * The number to dial: the flavour's top-up code, the delivered code and "#", the "#" encoded
     * so that it survives Uri.parse.
     */
    public static String getTopupNumber(String code) {
        // Uri.encode("#") yields "%23", which the dial URI decodes back to "#"; DeliveryTest reads
        // it back that way through getSchemeSpecificPart.
        return BuildConfig.TOP_UP_CODE + code + Uri.encode("#");
    }

    /**
     * A direct order tops up the phone number itself instead of delivering a code.
     */
    public static boolean isDirectOrder(Order order) {
        return order.getProduct().requiresMsisdn();
    }

    public static Bitmap decodeBase64ToBitmap(String base64) {
        // Malformed Base64 throws IllegalArgumentException, and bytes that are not a decodable
        // image make decodeByteArray return null.
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
