/*
 * Declares an empty public class with no members.
 */
package com.ralnelor.android.util;

public class xx {
}
