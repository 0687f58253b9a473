/*
 * OkHttp interceptor that logs each call in two steps. Before proceeding, it copies a text request
 * body into a buffer and prints it. After the reply, it peeks a copy of a text response body,
 * decodes it by Content-Encoding and prints it with the elapsed time. isText picks the path for
 * each body, and QLogPrinter turns every print into one framed QLog.i block.
 */
package com.galrenex.app.quecnetwork.http.interceptor.logging;

import com.galrenex.app.quecnetwork.bean.PrinterBean;
import com.galrenex.basic.queclog.QLog;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * Logs every request and its response through a FormatPrinter. Text bodies (json, xml, form,
 * plain) are printed formatted, gzip or deflate bodies decompressed first; other bodies (files)
 * are printed by their headers only. The response passes on unread.
 */
public class LogInterceptor implements Interceptor {
    /**
     * QLogPrinter keeps no per-call fields, so one instance serves every call.
     */
    private final FormatPrinter printer = new QLogPrinter();

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody requestBody = request.body();
        if (requestBody != null && isText(requestBody.contentType())) {
            Buffer buffer = new Buffer();
            // writeTo serializes the body into a separate buffer, and readUtf8 decodes it as UTF-8
            // whatever charset the body declares.
            requestBody.writeTo(buffer);
            printer.printJsonRequest(request, buffer.readUtf8());
        } else {
            // Reached both for a null body, as in a typical GET, and for non-text types such as
            // multipart, so a body-less request is logged as a file request.
            printer.printFileRequest(request);
        }
        // Timing starts after the request has been logged, so tookMs covers only chain.proceed,
        // meaning the later interceptors and the network.
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        ResponseBody body = response.body();
        List<String> segments = request.url().encodedPathSegments();
        if (body != null && isText(body.contentType())) {
            // peekBody with Long.MAX_VALUE copies the whole body into memory and leaves the
            // response's own source for the caller to read.
            byte[] bytes = response.peekBody(Long.MAX_VALUE).bytes();
            // The empty default sends a missing header to the plain UTF-8 branch.
            String encoding = response.header("Content-Encoding", "");
            // Only gzip and deflate are decoded, matched case-insensitively; any other encoding is
            // decoded as UTF-8 bytes as they are.
            String text = "gzip".equalsIgnoreCase(encoding) ? LoggingUtil.decompressForGzip(bytes)
                    : "deflate".equalsIgnoreCase(encoding) ? LoggingUtil.decompressToStringForZlib(bytes)
                    : new String(bytes, StandardCharsets.UTF_8);
            // The body's MediaType is passed on so that QLogPrinter.body can choose XML or JSON
            // formatting.
            printer.printJsonResponse(tookMs, response.isSuccessful(), response.code(), response.protocol().toString(),
                    body.contentType(), request.url().toString(), segments, response.message(), response.headers().toString(), text);
        } else {
            printer.printFileResponse(tookMs, response.isSuccessful(), response.code(), response.protocol().toString(),
                    segments, response.message(), request.url().toString(), response.headers().toString());
        }
        return response;
    }

    /**
     * A null type means nothing is declared, so the body is treated as a file. The top-level type
     * is compared to text; the rest are substring matches on the lowercased subtype. For example,
     * application/problem+json counts as text and application/octet-stream does not.
     */
    private static boolean isText(MediaType type) {
        if (type == null) {
            return false;
        }
        String subtype = type.subtype().toLowerCase();
        return "text".equals(type.type()) || subtype.contains("json") || subtype.contains("xml")
                || subtype.contains("x-www-form-urlencoded") || subtype.contains("plain");
    }

    /**
     * Prints each request or response as one block (start line, lines, end line) to QLog.
     */
    static class QLogPrinter implements FormatPrinter {
        private static final String TAG = "QuecHttpLog";

        /**
         * Each argument is trimmed, split on newlines, and every piece is prefixed with the
         * border, so a headers string gives one row per header and an empty string still gives one
         * bare row. The block is built here and written in a single QLog.i call.
         */
        private void print(String startline, String... lines) {
            PrinterBean bean = new PrinterBean();
            bean.setTag(TAG);
            bean.setStartline(startline);
            bean.setWithLineSizeList(lines);
            bean.setEndline("└───────────────────────────────────────────────");
            StringBuilder sb = new StringBuilder(bean.getStartline()).append('\n');
            for (String line : bean.getWithLineSizeList()) {
                for (String part : line.trim().split("\n")) {
                    sb.append("│ ").append(part).append('\n');
                }
            }
            QLog.i(bean.getTag(), sb.append(bean.getEndline()).toString());
        }

        /**
         * Subtypes containing xml go through xmlFormat. Everything else goes through jsonFormat,
         * including form and plain text and a null type.
         */
        private static String body(MediaType type, String text) {
            return type != null && type.subtype().contains("xml") ? LoggingUtil.xmlFormat(text) : LoggingUtil.jsonFormat(text);
        }

        @Override
        public void printJsonRequest(Request request, String bodyString) {
            // The content type is read back from the request itself, because the caller passes
            // only the body text.
            RequestBody body = request.body();
            print("┌── Request ──", request.method() + " " + request.url(), request.headers().toString(),
                    body(body == null ? null : body.contentType(), bodyString));
        }

        @Override
        public void printFileRequest(Request request) {
            print("┌── Request ──", request.method() + " " + request.url(), request.headers().toString(), "(no text body)");
        }

        @Override
        public void printJsonResponse(long tookMs, boolean isSuccessful, int code, String protocol, MediaType response,
                                      String urlString, List<String> segmentList, String message, String header, String bodyString) {
            // The first row is the URL followed by its encoded path segments in List.toString
            // form; a path /a/b adds [a, b].
            print("┌── Response ──", urlString + " " + segmentList, protocol + " " + code + " " + message + " (" + tookMs
                    + " ms, " + (isSuccessful ? "success" : "failure") + ")", header, body(response, bodyString));
        }

        @Override
        public void printFileResponse(long tookMs, boolean isSuccessful, int code, String protocol,
                                      List<String> segmentList, String message, String urlString, String header) {
            // Same rows as the text response minus the body row, so file responses show only the
            // status and headers.
            print("┌── Response ──", urlString + " " + segmentList, protocol + " " + code + " " + message + " (" + tookMs
                    + " ms, " + (isSuccessful ? "success" : "failure") + ")", header);
        }
    }
}
