/*
 * Extends EXPLifeNews with a comments list that starts empty.
 */
package com.ralnelor.android.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地好生活新闻
 */
public class EXPLifeNewsDetail extends EXPLifeNews {
    public List<EXPLifeNewsCommentList> comments = new ArrayList<EXPLifeNewsCommentList>();

}
