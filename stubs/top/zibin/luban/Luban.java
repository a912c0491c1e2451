// Stand-in for the Luban image compression library (top.zibin:Luban, not served): the members
// PictureUtils calls. Each picture is decoded, scaled so its longer side is at most 1280 px, and
// written as JPEG (quality 60) into the target directory.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Luban {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;

    private final Context context;
    private final List<String> paths = new ArrayList<>();
    private String targetDir;
    private OnCompressListener listener;

    private Luban(Context context) {
        this.context = context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(String path) {
        paths.add(path);
        return this;
    }

    public Luban setTargetDir(String targetDir) {
        this.targetDir = targetDir;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Compresses synchronously; a picture that cannot be decoded or written is skipped.
     */
    public List<File> get() throws IOException {
        List<File> result = new ArrayList<>();
        File dir = targetDir != null ? new File(targetDir) : context.getCacheDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        for (String path : paths) {
            if (listener != null) {
                listener.onStart();
            }
            try {
                File file = compress(path, dir);
                result.add(file);
                if (listener != null) {
                    listener.onSuccess(file);
                }
            } catch (IOException e) {
                if (listener != null) {
                    listener.onError(e);
                }
            }
        }
        return result;
    }

    private static File compress(String path, File dir) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // This stub caps the longer side at a fixed 1280 px and keeps the aspect ratio: a
        // 4000×3000 picture gets scale 1280/4000 = 0.32 and becomes 1280×960, while one at or
        // under 1280 px keeps its size. Luban instead picks a decoding sample size from the
        // picture's side lengths.
        if (longer > MAX_SIDE) {
            float scale = (float) MAX_SIDE / longer;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
        }
        File out = new File(dir, System.currentTimeMillis() + "_" + new File(path).getName() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
        }
        return out;
    }
}
