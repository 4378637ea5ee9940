/*
 * Stand-in for the Aliyun VOD upload SDK's client, written for this project from the calls its
 * code makes; the video service it talks to is the API server stand-in. start() takes the queued
 * files one after another: it reports onUploadStarted (where the app hands over the upload auth
 * and address from its videoUpload answer), then sends the file over HTTP and reports progress
 * (per part of setPartSize bytes) and success or failure, all on the main thread.
 * The address is the URL the file is posted to and the auth the secret that admits it: the
 * upload is POST <address>, multipart/form-data with the parts "auth" (the auth text) and "file"
 * (the file). The answer is the API server's envelope {code, msg, data}: code 0 is success.
 * Template group, storage location and progress recording are settings of the real service that
 * this stand-in has no use for.
 */
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

public class VODUploadClientImpl {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<UploadFileInfo> files = new ArrayList<>();
    private VODUploadCallback callback;
    private long partSize = 1024 * 1024;
    private String uploadAuth;
    private String uploadAddress;

    public VODUploadClientImpl(Context context) {
    }

    public void init(VODUploadCallback callback) {
        this.callback = callback;
    }

    public void setRecordUploadProgressEnabled(boolean enabled) {
    }

    public void setTemplateGroupId(String templateGroupId) {
    }

    public void setStorageLocation(String storageLocation) {
    }

    public void setPartSize(long partSize) {
        if (partSize > 0) this.partSize = partSize;
    }

    public void addFile(String filePath, VodInfo vodInfo) {
        files.add(new UploadFileInfo(filePath, vodInfo));
    }

    public void setUploadAuthAndAddress(UploadFileInfo info, String uploadAuth, String uploadAddress) {
        this.uploadAuth = uploadAuth;
        this.uploadAddress = uploadAddress;
    }

    public void start() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                uploadNext();
            }
        });
    }

    private void uploadNext() {
        if (files.isEmpty()) return;
        final UploadFileInfo info = files.remove(0);
        callback.onUploadStarted(info);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String[] failure = upload(info);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) callback.onUploadSucceed(info);
                        else callback.onUploadFailed(info, failure[0], failure[1]);
                        uploadNext();
                    }
                });
            }
        }, "vod-upload").start();
    }

    /** Sends one file; returns null on success, else {code, message}. */
    private String[] upload(final UploadFileInfo info) {
        final File file = new File(info.getFilePath());
        if (!file.isFile()) return new String[]{"FileNotExist", "no file at " + info.getFilePath()};
        RequestBody body = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("application/octet-stream");
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                final long total = file.length();
                long sent = 0;
                byte[] buffer = new byte[(int) Math.min(partSize, Integer.MAX_VALUE)];
                try (InputStream in = new FileInputStream(file)) {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        sink.write(buffer, 0, n);
                        sent += n;
                        final long uploaded = sent;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onUploadProgress(info, uploaded, total);
                            }
                        });
                    }
                }
            }
        };
        Request request;
        try {
            RequestBody form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("auth", String.valueOf(uploadAuth))
                    .addFormDataPart("file", file.getName(), body)
                    .build();
            request = new Request.Builder().url(String.valueOf(uploadAddress)).post(form).build();
        } catch (IllegalArgumentException e) {
            return new String[]{"InvalidArgument", "bad upload address: " + uploadAddress};
        }
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            String answer = response.body() == null ? "" : response.body().string();
            if (!response.isSuccessful()) return new String[]{String.valueOf(response.code()), answer};
            JSONObject envelope = new JSONObject(answer);
            if (envelope.optInt("code", -1) == 0) return null;
            return new String[]{String.valueOf(envelope.optInt("code", -1)), envelope.optString("msg")};
        } catch (IOException | JSONException e) {
            return new String[]{"NetworkError", String.valueOf(e.getMessage())};
        }
    }
}
