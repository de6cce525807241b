/*
 * Works as two calls in order. dowload writes the response body to subtitle.zip in path and sets
 * downloaded on success. getZipFile then reads that zip, copies out its first .srt entry under its
 * bare file name, and deletes the zip. Both calls block on network or disk. Both need a listener
 * set first, since progress and failure reports go straight to it.
 */
package com.movie.plus.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads a zipped subtitle into a folder and unpacks its subtitle file there, on the caller's
 * thread. The listener hears DownloadProgress(1, percent) while downloading, (2, 100) once the zip
 * is saved, (3, 100) once fileTemp is unpacked, and (-1, 0) when either step fails.
 */
public class DowloadUnzip {
    public static final String ZIP_NAME = "subtitle.zip";

    public interface DownloadListener {
        void DownloadProgress(int status, int value);
    }

    public final String path;
    public DownloadListener listener;
    // Name of the unpacked subtitle file inside path.
    public String fileTemp;
    public boolean downloaded;

    public DowloadUnzip(String path) {
        this.path = path;
        // mkdirs leaves an existing folder as it is, so constructing again on the same path does
        // no harm.
        new File(path).mkdirs();
    }

    public String getPath() {
        return path;
    }

    public void setDownloadListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void dowload(String link) {
        downloaded = false;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(link).openConnection();
            conn.setInstanceFollowRedirects(true);
            // Error statuses are turned into an exception, so the catch reports (-1, 0) instead of
            // saving an error page as the zip.
            if (conn.getResponseCode() >= 400) {
                throw new java.io.IOException("HTTP " + conn.getResponseCode());
            }
            // When the server sends no length this is -1; then no status-1 progress is sent, only
            // the final (2, 100).
            long total = conn.getContentLengthLong();
            try (InputStream in = conn.getInputStream();
                 OutputStream out = new FileOutputStream(new File(path, ZIP_NAME))) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        // done * 100 is computed as a long before the division, so large files
                        // don't overflow; for example, 4096 of 16384 bytes gives 25.
                        listener.DownloadProgress(1, (int) (done * 100 / total));
                    }
                }
            }
            // Set only after both streams have closed; a failed or partial download leaves it
            // false, because dowload resets it on entry.
            downloaded = true;
            listener.DownloadProgress(2, 100);
        } catch (Exception e) {
            listener.DownloadProgress(-1, 0);
        }
    }

    // Unpacks the first .srt entry of the downloaded zip; a zip without one counts as broken.
    public void getZipFile() {
        if (!downloaded) {
            // Without a finished download nothing is reported, and any zip already in path is left
            // in place.
            return;
        }
        File zip = new File(path, ZIP_NAME);
        try (ZipInputStream in = new ZipInputStream(new java.io.FileInputStream(zip))) {
            ZipEntry entry;
            ZipEntry chosen = null;
            // Entries are read in stream order. Once the .srt entry is found, the stream sits at
            // that entry's data, and the copy loop below reads until the entry ends.
            while ((entry = in.getNextEntry()) != null) {
                if (!entry.isDirectory() && entry.getName().toLowerCase().endsWith(".srt")) {
                    chosen = entry;
                    break;
                }
            }
            if (chosen == null) {
                throw new java.io.IOException("no subtitle in " + zip);
            }
            // Only the last path part is kept, so an entry like "subs/Movie.srt" is written as
            // Movie.srt directly in path.
            fileTemp = new File(chosen.getName()).getName();
            try (OutputStream out = new FileOutputStream(new File(path, fileTemp))) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            listener.DownloadProgress(3, 100);
        } catch (Exception e) {
            listener.DownloadProgress(-1, 0);
        } finally {
            // Runs on success and failure alike; the unpacked subtitle stays.
            zip.delete();
        }
    }
}
