// Stand-in for android-upload-service 3.x (not served here). Sends the file and the parameters as
// one multipart/form-data POST on a thread of its own, tries again up to maxRetries times on an
// I/O failure, and tells the delegate on the main thread: onProgress while sending, onCompleted on
// a 2xx reply, onError otherwise.
package net.gotev.uploadservice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.UUID;

public class MultipartUploadRequest {
    private static final String CRLF = "\r\n";
    private final Context context;
    private final String uploadId;
    private final String url;
    private final String boundary = "----upload" + UUID.randomUUID();
    private final ArrayList<String[]> parameters = new ArrayList<>();
    private final ArrayList<String[]> files = new ArrayList<>();
    private int maxRetries;
    private long totalBytes;
    private UploadStatusDelegate delegate;
    private final Handler main = new Handler(Looper.getMainLooper());

    public MultipartUploadRequest(Context context, String uploadId, String url) {
        this.context = context;
        this.uploadId = uploadId;
        this.url = url;
    }

    public MultipartUploadRequest addFileToUpload(String path, String parameterName) throws FileNotFoundException {
        if (!new File(path).isFile()) {
            throw new FileNotFoundException("Could not find file at path: " + path);
        }
        files.add(new String[]{parameterName, path});
        return this;
    }

    public MultipartUploadRequest addParameter(String name, String value) {
        parameters.add(new String[]{name, value});
        return this;
    }

    public MultipartUploadRequest setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
        return this;
    }

    public MultipartUploadRequest setDelegate(UploadStatusDelegate delegate) {
        this.delegate = delegate;
        return this;
    }

    public String startUpload() {
        // Runs the upload on a plain thread in this process, unlike the library, which hands the
        // request to its UploadService, so this stub posts no upload notification.
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload();
            }
        }, "upload-" + uploadId).start();
        return uploadId;
    }

    /**
     * This stub has no way to cancel an upload, so the delegate's onCancelled is never called
     * here, unlike the library, where stopping an upload reports onCancelled.
     */
    private void upload() {
        IOException failure = null;
        for (int attempt = 0; attempt <= maxRetries; attempt++) {
            try {
                final ServerResponse response = send();
                final UploadInfo done = new UploadInfo(uploadId, totalBytes, totalBytes);
                if (response.code / 100 == 2) {
                    post(new Runnable() { public void run() { delegate.onCompleted(context, done, response); } });
                } else {
                    final Exception error = new IOException("Server replied " + response.code);
                    post(new Runnable() { public void run() { delegate.onError(context, done, error); } });
                }
                return;
            } catch (IOException e) {
                failure = e;
            }
        }
        final Exception error = failure;
        post(new Runnable() { public void run() { delegate.onError(context, new UploadInfo(uploadId, 0, 0), error); } });
    }

    private ServerResponse send() throws IOException {
        // Builds the whole multipart body in memory before sending, whereas the library streams
        // the file from storage, so a large file here needs its full size in heap.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (String[] parameter : parameters) {
            write(body, "--" + boundary + CRLF + "Content-Disposition: form-data; name=\"" + parameter[0] + "\""
                    + CRLF + CRLF + parameter[1] + CRLF);
        }
        for (String[] file : files) {
            File f = new File(file[1]);
            String type = URLConnection.guessContentTypeFromName(f.getName());
            write(body, "--" + boundary + CRLF + "Content-Disposition: form-data; name=\"" + file[0]
                    + "\"; filename=\"" + f.getName() + "\"" + CRLF + "Content-Type: "
                    + (type == null ? "application/octet-stream" : type) + CRLF + CRLF);
            body.write(Files.readAllBytes(f.toPath()));
            write(body, CRLF);
        }
        write(body, "--" + boundary + "--" + CRLF);
        byte[] bytes = body.toByteArray();
        totalBytes = bytes.length;

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(bytes.length);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            try (OutputStream out = connection.getOutputStream()) {
                for (int sent = 0; sent < bytes.length; ) {
                    int n = Math.min(8192, bytes.length - sent);
                    out.write(bytes, sent, n);
                    sent += n;
                    final UploadInfo progress = new UploadInfo(uploadId, sent, bytes.length);
                    post(new Runnable() { public void run() { delegate.onProgress(context, progress); } });
                }
            }
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = stream.read(buffer)) != -1; ) {
                        reply.write(buffer, 0, n);
                    }
                }
            }
            return new ServerResponse(code, reply.toByteArray());
        } finally {
            connection.disconnect();
        }
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }

    private void post(Runnable runnable) {
        if (delegate != null) {
            main.post(runnable);
        }
    }
}
