/*
 * Fetches one HTTP resource through a single HttpURLConnection, either as text or saved into an
 * app directory chosen by type. The constructor creates the connection object right away, and
 * readContent, getContentLength and downloadFile all use that same connection, so the response
 * body can be consumed only once per instance. downloadFile streams the body into a file and
 * reports each chunk to a caller-supplied downhandler.
 */
package com.qc.singing.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class Download {
    private String url = null;
    private HttpURLConnection connection = null;

    public Download(String url) {
        this.url = url;
        // url must be set first because openConnection reads this.url.
        this.connection = openConnection();
    }

    public String readContent() {
        StringBuilder content = new StringBuilder();

        try {
            // 将HttpURLConnection的——实体内容读取出来
            InputStream in = null;
            in = connection.getInputStream();
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(in));
            String line = null;

            // readLine strips line terminators and none are added back, so "a\nb" comes back as
            // "ab".
            while ((line = reader.readLine()) != null) {
                content.append(line);
            }

            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content.toString();
    }

    private HttpURLConnection openConnection() {
        // Stays null when the URL is malformed or opening fails; the exception is only printed.
        HttpURLConnection c = null;
        try {
            URL url = new URL(this.url);
            c = (HttpURLConnection) url.openConnection();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }

    public int getContentLength() {
        // The first use of the connection sends the request; -1 means the server gave no length.
        return connection.getContentLength();
    }

    public int downloadFile(int type, String filename,
                                   downhandler handler) {
        FileOutputStream output = null;
        StringBuilder file = null;
        String ext = null;
        // type selects the folder and extension: 0 accompaniment, 1 original song and 3 synthesis
        // as .aac, 2 lyric as .lrc; e.g. type 2 with "song" writes LYRIC_DIR + "song.lrc".
        if (type == 0) {
            file = new StringBuilder(Constants.ACCOMPANIMENT_DIR);
            ext = ".aac";
        } else if (type == 1) {
            file = new StringBuilder(Constants.ORIGINAL_SONG_DIR);
            ext = ".aac";
        } else if (type == 2) {
            file = new StringBuilder(Constants.LYRIC_DIR);
            ext = ".lrc";
        } else if (type == 3) {
            file = new StringBuilder(Constants.SYNTHESIS_DIR);
            ext = ".aac";
        }
        file.append(filename).append(ext);
        final File output_file = new File(file.toString());
        try {
            final InputStream input = connection.getInputStream();
            output_file.createNewFile();
            output = new FileOutputStream(output_file);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = input.read(buffer)) != -1) {
                output.write(buffer, 0, length);
                // The handler gets the size of each chunk (up to 1024 bytes), not a running total,
                // so callers must add them up themselves.
                handler.onProgress(length);
            }
            input.close();
        } catch (Exception e) {
            // Returns 0 on any failure and 1 on success; the finally block still closes the output
            // file in both cases.
            return 0;
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return 1;
    }

    /**
     * Non-static inner class, so instances must be created through an enclosing Download object,
     * e.g. download.new downhandler() { ... }.
     */
    public abstract class downhandler {
        public abstract void onProgress(int length);
    }
}
