package com.ralnelor.android.entity;

/**
 * 本地尖兵
 */
public class EXPEducationNews extends EXPNews {

}
