// Stand-in for com.developers.imagezipper.ImageZipper (ImageZipper, not served by any registry): decodes an image
// file and writes it again as a JPEG at the quality set, into the app's cache directory under the same name.
package com.developers.imagezipper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageZipper {
    private final Context context;
    private int quality = 80;

    public ImageZipper(Context context) {
        this.context = context;
    }

    /** JPEG quality, 0 (smallest) to 100 (best). */
    public ImageZipper setQuality(int quality) {
        this.quality = Math.max(0, Math.min(100, quality));
        return this;
    }

    /** @throws IOException when the file can't be read as an image or the copy can't be written */
    public File compressToFile(File imageFile) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
        if (bitmap == null) throw new IOException("not a readable image: " + imageFile);
        File dir = new File(context.getCacheDir(), "imagezipper");
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("can't create " + dir);
        File out = new File(dir, imageFile.getName());
        try (OutputStream stream = new FileOutputStream(out)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream)) {
                throw new IOException("JPEG encoding failed for " + imageFile);
            }
        }
        return out;
    }
}
