/*
 * Shared base that gives each subclass a string id and an add time and makes it Serializable.
 */
package com.ralnelor.android.entity;

import java.io.Serializable;

public class IdEntity implements Serializable {

    public String id;
    public String addTime;
}
