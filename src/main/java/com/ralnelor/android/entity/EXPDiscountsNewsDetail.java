/*
 * Adds an initially empty list of discount news comments, compared by id, to EXPNews.
 */
package com.ralnelor.android.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地好店
 */
public class EXPDiscountsNewsDetail extends EXPNews {
    public List<EXPDiscountsNewsCommentList> comments = new ArrayList<EXPDiscountsNewsCommentList>();

}
