/*
 * Turns a multipart/form-data POST into an OSS upload: createRequest reads the entity's private
 * fileParts list by reflection, rebuilds each entry as a FilePart from its File and its raw part
 * header, sorts the new list and hands it to OssUploadRequest. Requests that are not multipart
 * posts, have no parts, or come without a response handler go to the parent factory instead. The
 * UploadStrategy given to the constructor decides whether file names are reformatted.
 */
package com.talnodex.lib.http.oss;

import android.text.TextUtils;

import com.talnodex.lib.common.utils.ReflectUtils;
import com.talnodex.lib.common.utils.StringUtils2;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.lib.http.upload.UploadRequestFactory;
import com.talnodex.lib.http.upload.entity.FilePart;
import com.talnodex.lib.http.upload.entity.UploadStrategy;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

public class MultipartOssRequestFactory extends UploadRequestFactory {

    private static final String TAG = MultipartOssRequestFactory.class.getSimpleName();

    public MultipartOssRequestFactory(UploadStrategy strategy) {
        super(strategy);
    }

    /**
     * Decodes the header bytes with the platform default charset and cuts the field name and file
     * name out from between their prefixes and the next quote; a header holding name="avatar";
     * filename="a.png" gives fieldName avatar and fileName a.png.
     */
    public FilePart createFilePart(File file, byte[] header) {
        FilePart part = new FilePart();
        part.file = file;
        String headerStr = new String(header);
        part.fieldName = StringUtils2.substringBetween(headerStr, "Content-Disposition: form-data; name=\"", "\"");

        String fileName = StringUtils2.substringBetween(headerStr, "; filename=\"", "\"");
        // Reformats only when a strategy exists, enables formatting, the name is non-empty and not
        // already formatted, so a formatted name is never formatted twice.
        if (strategy != null && strategy.isNameFormatEnabled() && !TextUtils.isEmpty(fileName) && !RequestParamsBuilder.isNameFormatted(fileName)) {
            fileName = RequestParamsBuilder.formatName(fileName);
        }
        part.fileName = fileName;
        return part;
    }

    public static boolean isMultipartRequest(HttpUriRequest request) {
        List fileParts = getFileParts(request);
        return fileParts != null && fileParts.size() > 0;
    }

    /**
     * Returns null for non-POST requests, for entities without a content type, or for content
     * types lacking the multipart boundary marker; otherwise returns the entity's own fileParts
     * list, so changes to it affect the entity.
     */
    private static List getFileParts(HttpUriRequest request) {
        if(request instanceof HttpPost) {
            HttpEntity entity = ((HttpPost) request).getEntity();
            if(entity != null && entity.getContentType() != null && entity.getContentType().getValue() != null &&
                    entity.getContentType().getValue().contains("multipart/form-data; boundary=")) {
                List fileParts = (List) ReflectUtils.getFieldValue(entity, "fileParts");
                return fileParts;

            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public AsyncHttpRequest createRequest(DefaultHttpClient client, HttpContext context, HttpUriRequest request, ResponseHandlerInterface responseHandler) {
        if (responseHandler != null) {
            List fileParts = getFileParts(request);
            if(fileParts != null && fileParts != null && fileParts.size() > 0) {
                List fileList = new ArrayList();
                for(Object fp:fileParts) {
                    // Each reflected part must carry a File in its file field and a byte[] in its
                    // header field, or these casts throw ClassCastException.
                    FilePart filePart = createFilePart(((File)ReflectUtils.getFieldValue(fp, "file")), ((byte[])ReflectUtils.getFieldValue(fp, "header")));
                    fileList.add(filePart);
                }
                // Sorting requires FilePart to be Comparable; the upload order is whatever its
                // compareTo defines.
                Collections.sort(fileList);
                // Emptying the entity's own list leaves the original request body with no file
                // parts, since the files now go through OssUploadRequest.
                fileParts.clear();
                return new OssUploadRequest(client, context, request, responseHandler, strategy,fileList);
            }
        }

        return super.createRequest(client, context, request, responseHandler);
    }
}
