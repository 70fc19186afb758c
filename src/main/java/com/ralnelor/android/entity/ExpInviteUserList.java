/*
 * One invited user's name and avatar, based on core.po.IdEntity, not this package's IdEntity.
 */
package com.ralnelor.android.entity;

public class ExpInviteUserList extends core.po.IdEntity {
   public String user_name;
   public String avatar;
}
