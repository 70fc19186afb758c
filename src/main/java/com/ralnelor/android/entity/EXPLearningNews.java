package com.ralnelor.android.entity;

/**
 * 本地好学
 */
public class EXPLearningNews extends EXPNews {

}
