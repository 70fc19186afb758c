/*
 * Holds two URL strings for an entity whose id comes from IdEntity, with plain getters and setters
 * that do no checking.
 */
package com.ralnelor.android.entity;

public class AccessoryJson extends IdEntity {
    private String protogeneUrl;
    private String imageUrl;

    public String getProtogeneUrl() {
        return protogeneUrl;
    }

    public void setProtogeneUrl(String url) {
        this.protogeneUrl = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
