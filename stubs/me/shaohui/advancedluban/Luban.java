// Stand-in for AdvancedLuban's Luban (me.shaohui.advancedluban), which is not served here. It really
// compresses: decodes with inSampleSize, scales to fit the max width/height, re-encodes as JPEG with
// lower quality until under the max size, and writes to the app's cache dir. Work runs on a background
// thread; results come on the main thread. The gear is taken and not used: the limits set apply.
package me.shaohui.advancedluban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class Luban {
    private static final int MIN_QUALITY = 10;
    private static final AtomicInteger COUNTER = new AtomicInteger();

    private final File cacheDir;
    private final List<File> files;
    private int maxSizeKb;
    private int maxWidth;
    private int maxHeight;

    private Luban(Context context, List<File> files) {
        this.cacheDir = new File(context.getApplicationContext().getCacheDir(), "luban_disk_cache");
        this.files = files;
    }

    public static Luban compress(Context context, File file) {
        return new Luban(context, Collections.singletonList(file));
    }

    public static Luban compress(Context context, List<File> files) {
        return new Luban(context, new ArrayList<>(files));
    }

    /** The largest output in KB (0: no limit). */
    public Luban setMaxSize(int size) {
        this.maxSizeKb = size;
        return this;
    }

    public Luban setMaxWidth(int width) {
        this.maxWidth = width;
        return this;
    }

    public Luban setMaxHeight(int height) {
        this.maxHeight = height;
        return this;
    }

    public Luban putGear(int gear) {
        return this;
    }

    /** Compresses the (first) file; onStart now, then onSuccess or onError on the main thread. */
    public void launch(final OnCompressListener listener) {
        listener.onStart();
        Observable.fromCallable(() -> compressOne(files.isEmpty() ? null : files.get(0)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listener::onSuccess, listener::onError);
    }

    /** Compresses every file, in order; emits the list on the main thread. */
    public Observable<List<File>> asListObservable() {
        return Observable.fromCallable(() -> {
            List<File> out = new ArrayList<>();
            for (File f : files) {
                out.add(compressOne(f));
            }
            return out;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private File compressOne(File file) throws IOException {
        if (file == null || !file.isFile()) {
            throw new IOException("no image file: " + file);
        }
        // decoded from bytes rather than a file descriptor (Robolectric's native graphics can't use one)
        byte[] data = readBytes(file);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        int w = bounds.outWidth;
        int h = bounds.outHeight;
        if (w <= 0 || h <= 0) {
            throw new IOException("not an image: " + file);
        }

        // The target box follows the picture's orientation: the long side gets the larger limit.
        int limitLong = Math.max(maxWidth, maxHeight);
        int limitShort = Math.min(maxWidth, maxHeight);
        double scale = 1.0;
        if (limitLong > 0) {
            scale = Math.min(scale, (double) limitLong / Math.max(w, h));
        }
        if (limitShort > 0) {
            scale = Math.min(scale, (double) limitShort / Math.min(w, h));
        }
        int targetW = Math.max(1, (int) Math.round(w * scale));
        int targetH = Math.max(1, (int) Math.round(h * scale));

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        while (w / (opts.inSampleSize * 2) >= targetW && h / (opts.inSampleSize * 2) >= targetH) {
            opts.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        if (bitmap == null) {
            throw new IOException("cannot decode: " + file);
        }
        if (bitmap.getWidth() != targetW || bitmap.getHeight() != targetH) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, targetW, targetH, true);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (maxSizeKb > 0 && out.size() > maxSizeKb * 1024L && quality > MIN_QUALITY) {
            quality = Math.max(MIN_QUALITY, quality - 10);
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        bitmap.recycle();

        if (!cacheDir.isDirectory() && !cacheDir.mkdirs()) {
            throw new IOException("cannot create " + cacheDir);
        }
        File result = new File(cacheDir,
                System.currentTimeMillis() + "_" + COUNTER.getAndIncrement() + ".jpg");
        try (OutputStream os = new FileOutputStream(result)) {
            out.writeTo(os);
        }
        return result;
    }

    private static byte[] readBytes(File file) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream((int) Math.max(32, file.length()));
        try (InputStream in = new FileInputStream(file)) {
            byte[] chunk = new byte[64 * 1024];
            for (int n; (n = in.read(chunk)) > 0; ) {
                buf.write(chunk, 0, n);
            }
        }
        return buf.toByteArray();
    }
}
