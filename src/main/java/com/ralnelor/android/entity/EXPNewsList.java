/*
 * Adds nothing to the news item type and reuses every inherited field as is.
 */
package com.ralnelor.android.entity;

public class EXPNewsList extends EXPNews{
}
