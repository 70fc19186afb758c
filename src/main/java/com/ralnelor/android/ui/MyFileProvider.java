/*
 * Subclass of FileProvider that adds nothing and inherits all of its behavior.
 */
package com.ralnelor.android.ui;

import android.support.v4.content.FileProvider;

public class MyFileProvider extends FileProvider {

}
