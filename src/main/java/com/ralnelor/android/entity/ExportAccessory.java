/*
 * Describes one stored file: path, name, original name, extension, size, width and height, and its
 * thumbnail, image and file server addresses.
 */
package com.ralnelor.android.entity;

public class ExportAccessory extends IdEntity {

    public String path;
    public String info;
    public Integer width;
    public Integer height;
    public Float size;
    public String name;
    public String ext;
    public String highthumbnail;
    public String image_url;
    public String fileServer;
    public String thumbnail;
    public String originalFilename;
}
