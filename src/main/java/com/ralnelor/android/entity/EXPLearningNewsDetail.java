/*
 * Adds an initially empty list of learning news comments, compared by id, to EXPNews.
 */
package com.ralnelor.android.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地好学
 */
public class EXPLearningNewsDetail extends EXPNews {
    public List<EXPLearningNewsCommentList> comments = new ArrayList<EXPLearningNewsCommentList>();

}
