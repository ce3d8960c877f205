/*
 * Looks up cached downloads in the app cache directory and forwards uploads and downloads to the
 * single Uploader and Downloader held by the shared instance. Uploads go under a remote prefix
 * built from the storage root and the current user id.
 */
package com.priratra.globallibs.business;

import android.net.Uri;

import java.io.File;

import callback.UploadCallback;
import core.AppContext;
import app.media.FileInfo;
import app.media.FileUtils;
import transfer.Downloader;
import transfer.Uploader;

public class FileCacheMgr {
    private static FileCacheMgr instance;

    private final Uploader uploader;
    private final Downloader downloader;

    public FileCacheMgr() {
        uploader = new Uploader();
        downloader = new Downloader();
    }

    public static FileCacheMgr getInstance() {
        if (instance == null) {
            instance = new FileCacheMgr();
        }
        return instance;
    }

    // 拿到下载缓存文件，不存在时返回null
    public File getCacheFile(String fileId) {
        // fileId "42" maps to <cacheDir>/cacheTempFile_42, and null is returned when that file is
        // absent.
        String path = AppContext.context.getCacheDir() + "/cacheTempFile_" + fileId;
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        return file;
    }

    public void upload(Uri uri, FileInfo fileInfo, UploadCallback f) {
        int userId = AppContext.getUserId();
        // A directory prefix ending in a slash: storageRoot "docs" and user 7 give
        // "user_storage/docs/7/".
        String filename = "user_storage/" + AppContext.storageRoot + "/" + userId + "/";
        uploader.upload(uri, filename, fileInfo, f);
    }

    public void uploadFromUri(Uri uri, UploadCallback f) {
        upload(uri, FileUtils.getFileInfo(uri), f);
    }

    public void downloadFromUri(Uri uri, UploadCallback f) {
        download(FileUtils.getFileInfo(uri), f);
    }

    public void download(FileInfo originalFile, UploadCallback f) {
        downloader.download(originalFile, f);
    }

}
