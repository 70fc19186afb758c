/*
 * Discount news comment whose equality and hash code depend only on id, so collections treat
 * comments with the same id as one item.
 */
package com.ralnelor.android.entity;

public class EXPDiscountsNewsCommentList extends IdEntity {
    public int child_count = 0;
    public String user_id;
    public String to_nick_name;
    public String content;
    public int comment_support = 0;
    public String nick_name;
    public String pubTimeDesc;
    public String user_photo;
@Override

    public boolean equals(Object obj) {
        if (obj != null) {
            if (this == obj) {
                return true;
            }
            if (obj instanceof EXPDiscountsNewsCommentList) {
                EXPDiscountsNewsCommentList other = (EXPDiscountsNewsCommentList) obj;
                if (this.id.equals(other.id)) return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.id.hashCode();
    }

}
