/*
 * Fields shared by every response decoded into these beans: a success flag, an error code and a
 * message.
 */
package com.zentevex.zhuan.bean;

/**
 * 接口返回的公共部分。子类各自声明 items（和 page），这里不能再声明，否则 Gson 报字段重复。
 */
public class BaseBean {
	/**
	 * Gson leaves this false when the key is missing, so an absent flag reads as failure.
	 */
	private boolean success;
	private String error_code;
	private String message;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getError_code() {
		return error_code;
	}

	public void setError_code(String error_code) {
		this.error_code = error_code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
