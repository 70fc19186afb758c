/*
 * Flat life news comment; equals is not overridden, so same-id instances stay distinct.
 */
package com.ralnelor.android.entity;

public class EXPLifeNewsCommentList extends IdEntity {
    public int child_count = 0;
    public String user_id;
    public String to_nick_name;
    public String content;
    public int comment_support = 0;
    public String nick_name;
    public String pubTimeDesc;
    public String user_photo;

}
