/*
 * Stand-in for SVGAPlayer's SVGAParser (not on Maven Central): downloads an SVGA file and unpacks
 * it without rendering. A 1.x file is a zip holding movie.spec or movie.binary; a 2.x file is a
 * zlib-deflated movie. Anything else, or a failed download, is reported as an error. The answer
 * comes on the main thread.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SVGAParser {
    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    /** Told the audio files of a movie; the stand-in unpacks no audio, so it never calls this. */
    public interface PlayCallback {
        void onPlay(List<File> file);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The context is ignored and nothing is cached, unlike SVGAPlayer, which caches downloads;
     * here every call fetches the file again.
     */
    public SVGAParser(Context context) {
    }

    public void decodeFromURL(URL url, ParseCompletion callback, PlayCallback playCallback) {
        Thread thread = new Thread(() -> {
            SVGAVideoEntity entity;
            try {
                entity = decode(download(url));
            } catch (IOException | DataFormatException e) {
                entity = null;
            }
            SVGAVideoEntity result = entity;
            mainHandler.post(() -> {
                if (callback == null) {
                    return;
                }
                if (result == null) {
                    callback.onError();
                } else {
                    callback.onComplete(result);
                }
            });
        }, "svga-parser");
        thread.setDaemon(true);
        thread.start();
    }

    private static byte[] download(URL url) throws IOException {
        URLConnection connection = url.openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        if (connection instanceof HttpURLConnection) {
            int code = ((HttpURLConnection) connection).getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " for " + url);
            }
        }
        try (InputStream in = connection.getInputStream()) {
            return readAll(in);
        }
    }

    /** Returns null when the bytes are neither kind of SVGA file. */
    private static SVGAVideoEntity decode(byte[] data) throws IOException, DataFormatException {
        if (data.length >= 4 && data[0] == 'P' && data[1] == 'K' && data[2] == 3 && data[3] == 4) {
            try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data))) {
                ZipEntry entry;
                while ((entry = zip.getNextEntry()) != null) {
                    String name = entry.getName();
                    if (name.equals("movie.binary") || name.equals("movie.spec")) {
                        return new SVGAVideoEntity(readAll(zip));
                    }
                }
            }
            return null;
        }
        Inflater inflater = new Inflater();
        try {
            inflater.setInput(data);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    return null;
                }
                out.write(buffer, 0, n);
            }
            return out.size() == 0 ? null : new SVGAVideoEntity(out.toByteArray());
        } finally {
            inflater.end();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
