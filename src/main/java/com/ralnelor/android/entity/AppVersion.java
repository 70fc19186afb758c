/*
 * Carries a version's code, name, download URL and message as public mutable fields.
 */
package com.ralnelor.android.entity;

public class AppVersion {
		public int version_code;
		public String version_name;
		public String download_url;
		public String msg;
}
