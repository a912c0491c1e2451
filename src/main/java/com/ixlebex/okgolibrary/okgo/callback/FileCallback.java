/*
 * Does its work in convertResponse on the background thread, streaming the body straight to disk
 * in 8 KB chunks and counting bytes in a single Progress. Each report posts a copy to the main
 * thread, so the counting that goes on cannot change what the callback sees. A failed status or a
 * stream error ends in an IOException, which Request turns into onError; after a stream error the
 * partly written file is deleted.
 */
package com.ixlebex.okgolibrary.okgo.callback;

import com.ixlebex.okgolibrary.okgo.DokitOkGo;
import com.ixlebex.okgolibrary.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * Downloads the reply into destFileDir, under the name the server gives in Content-Disposition,
 * else the last segment of the URL. downloadProgress runs on the main thread each time another
 * percent has arrived, and once at the end.
 */
public abstract class FileCallback extends AbsCallback<File> {

    private final String destFileDir;

    public FileCallback(String destFileDir) {
        this.destFileDir = destFileDir;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        // A non-2xx reply is not saved; onError gets e.g. "HTTP 404 Not Found".
        if (!response.isSuccessful() || body == null) {
            throw new IOException("HTTP " + response.code() + " " + response.message());
        }
        File dir = new File(destFileDir);
        // If the directory cannot be made, opening the file below throws and the failure reaches
        // onError.
        dir.mkdirs();
        File file = new File(dir, fileName(response));
        Progress progress = new Progress(file.getAbsolutePath());
        // -1 when the server sends no length; then only the final report is made.
        progress.totalSize = body.contentLength();
        int lastPercent = -1;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                progress.currentSize += read;
                if (progress.totalSize > 0) {
                    progress.fraction = progress.currentSize * 1f / progress.totalSize;
                    int percent = (int) (progress.fraction * 100);
                    // With a total of 1 000 000, the first 8 192 bytes give 0, reported since
                    // lastPercent starts at -1, and the second chunk gives 1; 100 is held back so
                    // the end is reported only once, after the loop.
                    if (percent != lastPercent && percent < 100) {
                        lastPercent = percent;
                        postProgress(progress);
                    }
                }
            }
        } catch (IOException e) {
            file.delete();
            throw e;
        }
        // Makes the end read as complete even when Content-Length was missing or wrong.
        progress.totalSize = progress.currentSize;
        progress.fraction = 1f;
        postProgress(progress);
        return file;
    }

    private void postProgress(Progress progress) {
        // The loop keeps changing the original while the main thread runs the callback later.
        final Progress copy = progress.copy();
        DokitOkGo.getInstance().getDelivery().post(() -> downloadProgress(copy));
    }

    private static String fileName(okhttp3.Response response) {
        String disposition = response.header("Content-Disposition");
        if (disposition != null) {
            for (String part : disposition.split(";")) {
                String p = part.trim();
                if (p.startsWith("filename=")) {
                    // Only the plain filename= form is read; a part starting filename* does not
                    // match.
                    String name = p.substring("filename=".length()).replace("\"", "");
                    if (!name.isEmpty()) {
                        // Drops any directory part, e.g. "a/b/report.pdf" gives "report.pdf", so
                        // the file lands directly in destFileDir.
                        return new File(name).getName();
                    }
                }
            }
        }
        // The query is not a path segment: ".../files/report.pdf?x=1" gives "report.pdf".
        List<String> segments = response.request().url().pathSegments();
        return segments.get(segments.size() - 1);
    }
}
