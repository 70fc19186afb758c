/*
 * Builds styled text for display: both overloads wrap the string in a SpannableString and add an
 * underline, a foreground colour resolved from the colorRes resource, and bold, differing only in
 * the range that the underline and colour cover.
 */
package com.ralnelor.android.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

public class CTextUtils {

	
	public static CharSequence getRedBoldUnderline(Context ctx,String string,int colorRes){
		SpannableString sString=new SpannableString(string);
		sString.setSpan(new UnderlineSpan(), 0,string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		sString.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(colorRes)), 0,string.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		sString.setSpan(new StyleSpan(Typeface.BOLD), 0,string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return sString;
	}
	
	/**
	 * limit is a length, not an end index: start=2, limit=3 styles characters 2 to 4, and
	 * start+limit must not exceed string.length() or setSpan throws IndexOutOfBoundsException;
	 * bold still spans the whole string here.
	 */
	public static CharSequence getRedBoldUnderline(Context ctx,String string,int colorRes,int start,int limit){
		SpannableString sString=new SpannableString(string);
		sString.setSpan(new UnderlineSpan(), start,start+limit, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		sString.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(colorRes)), start,start+limit, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		sString.setSpan(new StyleSpan(Typeface.BOLD), 0,string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return sString;
	}
}
