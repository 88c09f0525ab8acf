package com.obdelia.com.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Sends a multipart/form-data POST in a streaming way: every field and file is written to the
 * server as soon as it is added, and the listener hears how many bytes of files went out so far.
 * finish() ends the request and returns the server's reply.
 */
public class MultipartUtility {

    private static final String LINE_FEED = "\r\n";
    private static final int BUFFER_SIZE = 4096;

    private final String boundary;
    private final String charset;
    private final HttpURLConnection httpConn;
    private final OutputStream outputStream;
    private UploadLinsener uploadLinsener;
    /** File bytes written so far over all addFilePart calls. */
    private long uploadedSize = 0;

    /**
     * Reports upload progress.
     */
    public interface UploadLinsener {
        /**
         * @param onUploadSize file bytes sent so far in this request
         */
        void uploading(long onUploadSize);
    }

    /**
     * Opens the POST connection to requestURL; field values are written in the given charset.
     */
    public MultipartUtility(String requestURL, String charset) throws IOException {
        this.charset = charset;
        this.boundary = "===" + System.currentTimeMillis() + "===";
        URL url = new URL(requestURL);
        httpConn = (HttpURLConnection) url.openConnection();
        httpConn.setConnectTimeout(15000);
        httpConn.setReadTimeout(30000);
        httpConn.setUseCaches(false);
        httpConn.setDoOutput(true);
        httpConn.setDoInput(true);
        httpConn.setRequestMethod("POST");
        httpConn.setChunkedStreamingMode(BUFFER_SIZE);
        httpConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        outputStream = httpConn.getOutputStream();
    }

    public void setUploadlinsener(UploadLinsener uploadLinsener) {
        this.uploadLinsener = uploadLinsener;
    }

    /**
     * Writes a text field; a null value is sent as an empty string.
     */
    public void addFormField(String name, String value) throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append("--").append(boundary).append(LINE_FEED);
        sb.append("Content-Disposition: form-data; name=\"").append(name).append("\"").append(LINE_FEED);
        sb.append("Content-Type: text/plain; charset=").append(charset).append(LINE_FEED);
        sb.append(LINE_FEED);
        sb.append(value == null ? "" : value).append(LINE_FEED);
        outputStream.write(sb.toString().getBytes(charset));
        outputStream.flush();
    }

    /**
     * Writes a file part under fieldName and sends it completely before returning.
     *
     * @param isReply true when the file belongs to a reply rather than a new post; the part is
     *                written the same way in both cases
     */
    public void addFilePart(String fieldName, File uploadFile, boolean isReply) throws IOException {
        String fileName = uploadFile.getName();
        String contentType = URLConnection.guessContentTypeFromName(fileName);
        if (contentType == null) {
            contentType = "application/octet-stream";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("--").append(boundary).append(LINE_FEED);
        sb.append("Content-Disposition: form-data; name=\"").append(fieldName)
                .append("\"; filename=\"").append(fileName).append("\"").append(LINE_FEED);
        sb.append("Content-Type: ").append(contentType).append(LINE_FEED);
        sb.append("Content-Transfer-Encoding: binary").append(LINE_FEED);
        sb.append(LINE_FEED);
        outputStream.write(sb.toString().getBytes(charset));

        FileInputStream inputStream = new FileInputStream(uploadFile);
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
                uploadedSize += bytesRead;
                if (uploadLinsener != null) {
                    uploadLinsener.uploading(uploadedSize);
                }
            }
        } finally {
            inputStream.close();
        }
        outputStream.write(LINE_FEED.getBytes(charset));
        outputStream.flush();
    }

    /**
     * Ends the request and returns the reply body. Throws IOException when the server does not
     * answer 200.
     */
    public String finish() throws IOException {
        try {
            outputStream.write(("--" + boundary + "--" + LINE_FEED).getBytes(charset));
            outputStream.flush();
            outputStream.close();

            int status = httpConn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("Server returned non-OK status: " + status);
            }
            InputStream in = httpConn.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, charset));
            StringBuilder response = new StringBuilder();
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (response.length() > 0) {
                        response.append('\n');
                    }
                    response.append(line);
                }
            } finally {
                reader.close();
            }
            return response.toString();
        } finally {
            httpConn.disconnect();
        }
    }
}
