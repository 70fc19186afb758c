/*
 * Pairs a page title with the fragment shown for it and a show flag, all set at construction; only
 * the title and fragment have getters.
 */
package com.ralnelor.android.entity;

import android.support.v4.app.Fragment;

/**
 * 一个分页：标题和对应的Fragment
 */
public class FragmentBean {

	private String title;
	private Fragment fragment;
	private boolean show;

	public FragmentBean(String title, Fragment fragment, boolean show) {
		this.title = title;
		this.fragment = fragment;
		this.show = show;
	}

	public String getTitle() {
		return title;
	}

	public Fragment getFragment() {
		return fragment;
	}
}
