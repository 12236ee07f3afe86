/*
 * Builds multipart request pieces for OkHttp: plain-text parts for form values and file parts
 * typed as image or generic binary, each named after the file on disk.
 */
package com.gartatia.utils;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * describe : multipart 请求的各部分
 */
public final class OkHttps {

    private static final MediaType TEXT = MediaType.parse("text/plain");
    private static final MediaType IMAGE = MediaType.parse("image/*");
    private static final MediaType MEDIA = MediaType.parse("application/octet-stream");

    private OkHttps() {
    }

    /**
     * A text part. Null is sent as "", since a PartMap may hold no null value.
     */
    public static RequestBody createPartFromString(String value) {
        return RequestBody.create(TEXT, value == null ? "" : value);
    }

    // 图片文件
    public static MultipartBody.Part prepareFilePart(String partName, String filePath) {
        File file = new File(filePath);
        // The file is not read here; RequestBody.create(MediaType, File) streams it when the
        // request is written, so a missing path fails only then.
        return MultipartBody.Part.createFormData(partName, file.getName(), RequestBody.create(IMAGE, file));
    }

    // 音视频文件
    public static MultipartBody.Part prepareFilePartForMedia(String partName, String filePath) {
        File file = new File(filePath);
        return MultipartBody.Part.createFormData(partName, file.getName(), RequestBody.create(MEDIA, file));
    }
}
