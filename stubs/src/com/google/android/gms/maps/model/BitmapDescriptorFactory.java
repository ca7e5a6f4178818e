// Stand-in for com.google.android.gms.maps.model.BitmapDescriptorFactory (Google Maps SDK).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Unlike the SDK's factory, this one needs no map initialization before use.
 */
public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(null, resourceId);
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        if (image == null) throw new NullPointerException("image");
        return new BitmapDescriptor(image, 0);
    }
}
