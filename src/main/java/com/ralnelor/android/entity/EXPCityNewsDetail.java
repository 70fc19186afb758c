/*
 * Adds a comments list, starting empty, to the fields inherited from EXPNews.
 */
package com.ralnelor.android.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地好新闻
 */
public class EXPCityNewsDetail extends EXPNews {
    public List<EXPCityNewsCommentList> comments = new ArrayList<EXPCityNewsCommentList>();

}
