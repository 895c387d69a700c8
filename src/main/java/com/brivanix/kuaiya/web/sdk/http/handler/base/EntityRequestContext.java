package com.brivanix.kuaiya.web.sdk.http.handler.base;

import org.apache.commons.fileupload.UploadContext;

import java.io.IOException;
import java.io.InputStream;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpRequest;

/**
 * A request's body as commons-fileupload reads it, so a multipart upload is parsed as it
 * streams in.
 */
public class EntityRequestContext implements UploadContext {
    private final HttpEntity entity;
    private final String contentType;

    public EntityRequestContext(HttpRequest request, HttpEntity entity) {
        this.entity = entity;
        Header header = entity.getContentType();
        if (header == null) {
            header = request.getFirstHeader("Content-Type");
        }
        contentType = header != null ? header.getValue() : null;
    }

    @Override
    public String getCharacterEncoding() {
        // The charset of the content type; browsers send file names in UTF-8 without one.
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.toLowerCase(java.util.Locale.US).startsWith("charset=")) {
                    return part.substring("charset=".length()).replace("\"", "");
                }
            }
        }
        return "UTF-8";
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    @Override
    public int getContentLength() {
        return (int) Math.min(Integer.MAX_VALUE, entity.getContentLength());
    }

    @Override
    public long contentLength() {
        return entity.getContentLength();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return entity.getContent();
    }
}
