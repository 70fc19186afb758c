/*
 * Holds one custom permission name as a compile-time string constant that other code can
 * reference.
 */
package com.ralnelor.android;

public final class Manifest {
    public static final class permission {
        public static final String demo = "getui.permission.GetuiService.com.getui.demo";
    }
}
