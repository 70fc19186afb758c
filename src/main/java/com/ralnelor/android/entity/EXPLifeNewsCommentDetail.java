/*
 * Life news comment with counters that default to zero and its replies in childComments, which
 * starts as an empty list.
 */
package com.ralnelor.android.entity;

import java.util.ArrayList;
import java.util.List;

public class EXPLifeNewsCommentDetail extends IdEntity {
    public int child_count = 0;
    public String user_id;
    public String to_nick_name;
    public String content;
    public int comment_support = 0;
    public String nick_name;
    public String pubTimeDesc;
    public String user_photo;
    public List<EXPLifeNewsCommentList> childComments = new ArrayList<EXPLifeNewsCommentList>();
}
