/*
 * Each instance holds one field and one rule. getHasError tests the trimmed text against the
 * rule's pattern as a whole-string match. getErrorMessage puts the label before the rule's error
 * text.
 */
package core.listener;

import android.widget.EditText;

/**
 * 输入框校验：validate 时只记住输入框和规则，每次取值或查错时才读取输入框当前的内容。
 */
public class VText {

	/** 校验规则 */
	public enum Regex {
		/** 非空文本 */
		TEXT("(?s).+", "不能为空");

		private final String pattern;
		private final String error;

		Regex(String pattern, String error) {
			this.pattern = pattern;
			this.error = error;
		}
	}

	private final EditText field;
	private final Regex regex;
	private final String label;

	private VText(EditText field, Regex regex, String label) {
		this.field = field;
		this.regex = regex;
		this.label = label;
	}

	public static VText validate(EditText field, Regex regex, String label) {
		return new VText(field, regex, label);
	}

	/** 输入框当前内容（去掉首尾空白） */
	public String getText() {
		return field.getText().toString().trim();
	}

	public boolean getHasError() {
		// matches needs the whole text to fit. (?s) lets the dot match line breaks, so TEXT fails
		// only when the trimmed text is empty: "  " fails and "a\nb" passes.
		return !getText().matches(regex.pattern);
	}

	/** 有错时返回提示，例如“手机号码不能为空”；没有错时返回 null */
	public String getErrorMessage() {
		return getHasError() ? label + regex.error : null;
	}
}
