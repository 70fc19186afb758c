/*
 * Describes one news category by its id, class name and logo address.
 */
package com.ralnelor.android.entity;

/**
 * 新播报分类
 */
public class EXPNewsClass extends IdEntity {
   public String className;

    public String logo_url;
}
