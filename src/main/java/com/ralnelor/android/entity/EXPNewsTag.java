/*
 * Carries one news tag: its name plus the inherited id and add time.
 */
package com.ralnelor.android.entity;

public class EXPNewsTag extends IdEntity{
    public String tag_name;
}
