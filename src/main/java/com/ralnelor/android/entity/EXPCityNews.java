package com.ralnelor.android.entity;

/**
 * 本地好新闻
 */
public class EXPCityNews extends EXPNews {

}
