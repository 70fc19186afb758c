package com.ralnelor.android.entity;

/**
 * 本地好生活新闻
 */
public class EXPLifeNews extends EXPNews {

}
