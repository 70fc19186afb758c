/*
 * Declares an empty public class with no fields or methods.
 */
package com.ralnelor.android.ui.dialog;

public class ss { }
