/*
 * Maps integer status and type codes to short Chinese labels, most wrapped in a
 * SpannableStringBuilder with a ForegroundColorSpan over the whole label so a TextView shows them
 * colored. The methods share no state: each picks a label and a color in a switch, then spans the
 * label. Most methods take colors from the application's Resources via AppContext.getInstance(),
 * so they need the application object to exist. getStatus uses fixed Color values instead, and
 * getLeaveTypeName returns an uncolored String. Any code without a case yields an empty label.
 */
package com.ralnelor.android.tools;

import android.content.res.Resources;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.ralnelor.android.R;

import core.AppContext;
import core.util.CommonUtil;

public class SpannableStringBuilderTools {


	/**
	 * SPAN_EXCLUSIVE_INCLUSIVE means text a caller appends right after the label takes its color,
	 * while text inserted before it does not. Status 0 is a green parsed from hex on each call, 1
	 * is red, and 2 and 3 are gray. Any other status returns an empty builder with no span.
	 */
	public static SpannableStringBuilder getStatus(int status) {
		SpannableStringBuilder sb = new SpannableStringBuilder("");
		switch (status) {
			case 0:
				String notStarted = "未开始";
				sb.append(notStarted, 0, notStarted.length());
				sb.setSpan(new ForegroundColorSpan(Color.parseColor("#2cae71")), 0, notStarted.length(),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				break;
			case 1:
				String inProgress = "进行中";
				sb.append(inProgress, 0, inProgress.length());
				sb.setSpan(new ForegroundColorSpan(Color.RED), 0, inProgress.length(),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				break;
			case 2:
				String ended = "已结束";
				sb.append(ended, 0, ended.length());
				sb.setSpan(new ForegroundColorSpan(Color.GRAY), 0, ended.length(),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				break;
			case 3:
				String cancelled = "已取消";
				sb.append(cancelled, 0, cancelled.length());
				sb.setSpan(new ForegroundColorSpan(Color.GRAY), 0, cancelled.length(),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				break;
			default:
				break;
		}
		return sb;
	}

	/**
	 * Produces nickName plus a colon, or, when toNickName is non-empty, nickName, the
	 * two-character reply word, toNickName and a colon. Only the reply word is spanned, in black;
	 * the names keep the TextView's own color.
	 */
	public static SpannableStringBuilder getComment(String nickName, String toNickName) {
		String allText = nickName;
		if (!CommonUtil.isNullOrEmpty(toNickName)) {
			allText += "回复" + toNickName;
		}
		allText += ":";


		SpannableStringBuilder sb = new SpannableStringBuilder(allText);

		// This is true exactly when a reply target was added, because the reply word and the colon
		// alone add 3 characters. Example: nickName "Ann" and toNickName "Bo" give 8 characters
		// against 6, so the span runs from index 3 to 5 and covers just the reply word.
		if (allText.length() > nickName.length() + 3) {
			ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.BLACK);
			sb.setSpan(blackSpan, nickName.length(),
					nickName.length() + 2,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		}


		return sb;
	}


	/**
	 * Returns a plain String, not a span; codes 1 and 2 are the only ones with text.
	 */
	static public CharSequence getLeaveTypeName(int leaveType) {
		String showName = "";

		leaveType = CommonUtil.null2Int(leaveType);
		switch (leaveType) {
			case 1:
				showName = "因公事";
				break;
			case 2:
				showName = "因私事";
				break;
		}
		return showName;
	}

	/**
	 * The color starts as textTitleGray so that unmatched codes still have one, though their label
	 * is empty. showColorId holds the resolved color value from getColor, which is what
	 * ForegroundColorSpan takes.
	 */
	public static SpannableStringBuilder getUserEvaluateStatus(int userEvaluateStatus) {
		String showName = "";
		Resources resources = AppContext.getInstance().getResources();
		int showColorId = resources.getColor(R.color.textTitleGray);

		userEvaluateStatus = CommonUtil.null2Int(userEvaluateStatus);
		// Codes 0 to 3, with 3 as the failing grade in red. getShujiEvaluateStatus maps the same
		// ints differently.
		switch (userEvaluateStatus) {
			case 0:
				showName = "未评议";
				showColorId = resources.getColor(R.color.textTitleGray);
				break;
			case 1:
				showName = "优秀";
				showColorId = resources.getColor(R.color.green);
				break;
			case 2:
				showName = "合格";
				showColorId = resources.getColor(R.color.green);
				break;
			case 3:
				showName = "不合格";
				showColorId = resources.getColor(R.color.red);
				break;
		}

		SpannableStringBuilder sb = new SpannableStringBuilder(showName);
		sb.setSpan(new ForegroundColorSpan(showColorId), 0, showName.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return sb;

	}

	/**
	 * Same shape as getUserEvaluateStatus but with five codes: 3 is an extra pass-level grade in
	 * green, and the failing grade moves to 4.
	 */
	public static SpannableStringBuilder getShujiEvaluateStatus(int userEvaluateStatus) {
		String showName = "";
		Resources resources = AppContext.getInstance().getResources();
		int showColorId = resources.getColor(R.color.textTitleGray);

		userEvaluateStatus = CommonUtil.null2Int(userEvaluateStatus);
		switch (userEvaluateStatus) {
			case 0:
				showName = "未评议";
				showColorId = resources.getColor(R.color.textTitleGray);
				break;
			case 1:
				showName = "优秀";
				showColorId = resources.getColor(R.color.green);
				break;
			case 2:
				showName = "合格";
				showColorId = resources.getColor(R.color.green);
				break;
			case 3:
				showName = "基本合格";
				showColorId = resources.getColor(R.color.green);
				break;
			case 4:
				showName = "不合格";
				showColorId = resources.getColor(R.color.red);
				break;

		}

		SpannableStringBuilder sb = new SpannableStringBuilder(showName);
		sb.setSpan(new ForegroundColorSpan(showColorId), 0, showName.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return sb;
	}

	/**
	 * Codes 0 and 1 both stay gray; only 2 is green and only 3 is red.
	 */
	static public CharSequence getAginStudyStatus(int aginStudyStatus) {
		String showName = "";
		Resources resources = AppContext.getInstance().getResources();
		int showColorId = resources.getColor(R.color.textTitleGray);

		aginStudyStatus = CommonUtil.null2Int(aginStudyStatus);
		switch (aginStudyStatus) {
			case 0:
				showName = "申请补学";
				showColorId = resources.getColor(R.color.textTitleGray);
				break;
			case 1:
				showName = "待审核";
				showColorId = resources.getColor(R.color.textTitleGray);
				break;
			case 2:
				showName = "审核通过";
				showColorId = resources.getColor(R.color.green);
				break;
			case 3:
				showName = "审核不通过";
				showColorId = resources.getColor(R.color.red);
				break;

		}

		SpannableStringBuilder sb = new SpannableStringBuilder(showName);
		sb.setSpan(new ForegroundColorSpan(showColorId), 0, showName.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return sb;
	}

	/**
	 * classType picks the label set: exactly 0 gives the first set, and any other value gives the
	 * second. In both sets ids 0 and 1 are gray and id 2 is green, so the color depends only on
	 * showContrastTypeId.
	 */
	static public  CharSequence getShowContrastTypeName(int classType, int showContrastTypeId) {
		String showName = "";
		Resources resources = AppContext.getInstance().getResources();

		int showColorId = resources.getColor(R.color.textTitleGray);
		if (classType == 0) {
			switch (CommonUtil.null2Int(showContrastTypeId)) {
				case 0:
					showName = "亮职责";
					showColorId = resources.getColor(R.color.textTitleGray);
					break;
				case 1:
					showName = "亮身份";
					showColorId = resources.getColor(R.color.textTitleGray);
					break;
				case 2:
					showName = "亮承诺";
					showColorId = resources.getColor(R.color.green);
					break;
			}
		} else {
			switch (CommonUtil.null2Int(showContrastTypeId)) {
				case 0:
					showName = "比技能";
					showColorId = resources.getColor(R.color.textTitleGray);
					break;
				case 1:
					showName = "比业绩";
					showColorId = resources.getColor(R.color.textTitleGray);
					break;
				case 2:
					showName = "比作风";
					showColorId = resources.getColor(R.color.green);
					break;
			}
		}


		SpannableStringBuilder sb = new SpannableStringBuilder(showName);
		sb.setSpan(new ForegroundColorSpan(showColorId), 0, showName.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return sb;
	}

	/**
	 * Code 3's label begins with a space, so its span covers three characters including that
	 * space.
	 */
	public static CharSequence getRotatingTrainingStatus(int status) {
		String showName = "";

		Resources resources = AppContext.getInstance().getResources();

		int showColorId = resources.getColor(R.color.textTitleGray);

		status = CommonUtil.null2Int(status);
		switch (status) {
			case 0:
				showName = "未开始";
				showColorId = resources.getColor(R.color.textTitleGray);
				break;
			case 1:
				showName = "进行中";
				showColorId = resources.getColor(R.color.green);
				break;
			case 2:
				showName = "已结束";
				showColorId = resources.getColor(R.color.textGray);
				break;
			case 3:
				showName = " 取消";
				showColorId = resources.getColor(R.color.textGray);
				break;
		}
		SpannableStringBuilder sb = new SpannableStringBuilder(showName);
		sb.setSpan(new ForegroundColorSpan(showColorId), 0, showName.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return sb;
	}

	/**
	 * Uses the same codes, labels and colors as getRotatingTrainingStatus, but the two mappings
	 * are separate copies.
	 */
	public static CharSequence getRepresentativeStatus(int activityStatus) {
		String showName = "";

		Resources resources = AppContext.getInstance().getResources();

		int showColorId = resources.getColor(R.color.textTitleGray);

		activityStatus = CommonUtil.null2Int(activityStatus);
		switch (activityStatus) {
			case 0:
				showName = "未开始";
				showColorId = resources.getColor(R.color.textTitleGray);
				break;
			case 1:
				showName = "进行中";
				showColorId = resources.getColor(R.color.green);
				break;
			case 2:
				showName = "已结束";
				showColorId = resources.getColor(R.color.textGray);
				break;
			case 3:
				showName = " 取消";
				showColorId = resources.getColor(R.color.textGray);
				break;
		}
		SpannableStringBuilder sb = new SpannableStringBuilder(showName);
		sb.setSpan(new ForegroundColorSpan(showColorId), 0, showName.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return sb;
	}

	/**
	 * Codes 0 to 5: 0 is blue, 1 is green, 2 to 4 are darkred, and 5 is red.
	 */
	public static CharSequence getOfferLoveStatus(int offerLoveStatus) {
		String showName = "";
		Resources resources = AppContext.getInstance().getResources();
		int showColorId = resources.getColor(R.color.textTitleGray);

		offerLoveStatus = CommonUtil.null2Int(offerLoveStatus);
		switch (offerLoveStatus) {
			case 0:
				showName = "未审核";
				showColorId = resources.getColor(R.color.blue);
				break;
			case 1:
				showName = "报名中";
				showColorId = resources.getColor(R.color.green);
				break;
			case 2:
				showName = "审核不通过";
				showColorId = resources.getColor(R.color.darkred);
				break;
			case 3:
				showName = "已取消";
				showColorId = resources.getColor(R.color.darkred);
				break;
			case 4:
				showName = "已结束";
				showColorId = resources.getColor(R.color.darkred);
				break;
			case 5:
				showName = "活动已开始";
				showColorId = resources.getColor(R.color.red);
				break;
		}
		SpannableStringBuilder sb = new SpannableStringBuilder(showName);
		sb.setSpan(new ForegroundColorSpan(showColorId), 0, showName.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return sb;
	}


	/**
	 * 0 gives the green "available" label and 1 the darkred "lent" label; other values give an
	 * empty label.
	 */
	public static CharSequence getBookStatus(int isLend) {
		String showName = "";
		Resources resources = AppContext.getInstance().getResources();

		int showColorId = resources.getColor(R.color.textTitleGray);


		isLend = CommonUtil.null2Int(isLend);
		switch (isLend) {
			case 0:
				showName = "可以借";
				showColorId = resources.getColor(R.color.green);
				break;
			case 1:
				showName = "已借出";
				showColorId = resources.getColor(R.color.darkred);
				break;

		}
		SpannableStringBuilder sb = new SpannableStringBuilder(showName);
		sb.setSpan(new ForegroundColorSpan(showColorId), 0, showName.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return sb;
	}


   /**
    * Every listed code uses textGray. Code 0 maps to an empty label, just as unknown codes do.
    */
   static public  CharSequence getTypeName(int type) {
		String showName = "";
		Resources resources = AppContext.getInstance().getResources();

		int showColorId = resources.getColor(R.color.textTitleGray);
	   type = CommonUtil.null2Int(type);
		switch (type) {
			case 0:
				showName = "";
				showColorId = resources.getColor(R.color.textGray);
				break;
			case 1:
				showName = "支部大会";
				showColorId = resources.getColor(R.color.textGray);
				break;
			case 2:
				showName = "党小组会";
				showColorId = resources.getColor(R.color.textGray);
				break;
			case 3:
				showName = "支委会";
				showColorId = resources.getColor(R.color.textGray);
				break;
			case 4:
				showName = "党课";
				showColorId = resources.getColor(R.color.textGray);
				break;
		}

		SpannableStringBuilder sb = new SpannableStringBuilder(showName);
		sb.setSpan(new ForegroundColorSpan(showColorId), 0, showName.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return sb;
	}

}
