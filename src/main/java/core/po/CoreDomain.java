/*
 * Mutable holder for the server's reply wrapper; data and extral stay as raw JSON text for the
 * caller to parse into its own type.
 */
package core.po;

/**
 * 服务端统一返回格式：{"result":..,"code":..,"message":..,"data":..,"extral":..}
 */
public class CoreDomain {

	/**
	 * Boxed fields stay null when the reply omits them, so check result or code for null before
	 * unboxing.
	 */
	private Boolean result;

	private Long code;

	private String message;

	/* 实体或列表的json文本 */
	private String data;

	/* 附加的json文本 */
	private String extral;

	public Boolean getResult() {
		return result;
	}

	public void setResult(Boolean result) {
		this.result = result;
	}

	public Long getCode() {
		return code;
	}

	public void setCode(Long code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getExtral() {
		return extral;
	}

	public void setExtral(String extral) {
		this.extral = extral;
	}
}
