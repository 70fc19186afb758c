/*
 * Holds an id and an initially empty list of education comments, which compare by id.
 */
package com.ralnelor.android.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地尖兵
 */
public class EXPEducationNewsDetail extends IdEntity {
    public List<EXPEducationNewsCommentList> comments = new ArrayList<EXPEducationNewsCommentList>();

}
