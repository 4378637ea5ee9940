/*
 * Stand-in for the PictureSelector library's LocalMedia, written for this project from the calls
 * its code makes: one picked picture or video as a readable local file path; compressPath is set
 * when the picker was asked to compress.
 */
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String path;
    private final String compressPath;

    public LocalMedia(String path, String compressPath) {
        this.path = path;
        this.compressPath = compressPath;
    }

    public String getPath() {
        return path;
    }

    public String getCompressPath() {
        return compressPath;
    }
}
