// 替身（后台服务器的一部分，真服务器这里拿不到）：接口的业务错误，服务器回 retCode≠0 与中文 retMsg
package com.belnebex.backend;

public class ApiException extends Exception {

	private static final long serialVersionUID = 1L;

	/** 一般业务错误 */
	public static final int FAIL = 1;
	/** 未登录或登录已失效 */
	public static final int NO_LOGIN = 2;

	public final int retCode;

	public ApiException(String retMsg) {
		this(FAIL, retMsg);
	}

	public ApiException(int retCode, String retMsg) {
		super(retMsg);
		this.retCode = retCode;
	}
}
