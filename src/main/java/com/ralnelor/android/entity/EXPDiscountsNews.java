package com.ralnelor.android.entity;

/**
 * 本地好店
 */
public class EXPDiscountsNews extends EXPNews {

}
