/*
 * Article category with a sort sequence; selected starts false for every new instance.
 */
package com.ralnelor.android.entity;

public class ArticleCategoryJson extends IdEntity {
    public String categoryName;
    public Integer sequence;
    public boolean selected = false;
}
