/*
 * Prints tagged, level-labelled messages to standard output, and only while showSwitch is on;
 * info, warn and error all route through print, which builds the line.
 */
package com.ralrovel.utils.utils;

/**
 * 自定义日志调试工具
 */
public class MLog {
	// 日志类型
	public static final int INFO = 4; // 提示信息
	public static final int WARN = 5; // 提示
	public static final int ERROR = 6; // 错误
	// 日志输出标识
	private String tag = "--MLog";
	// 开关
	public boolean showSwitch = false;

	public MLog(String tag, boolean bool) {
		if (tag != null && !tag.equals("")) {
			// A non-empty tag extends the base, so "Net" gives "--MLog--Net", and error("x") then
			// prints "--MLog--Net----ERROR----x".
			this.tag += "--" + tag;
		}
		this.showSwitch = bool;
	}

	// 提示信息
	public void info(String msg) {
		print(MLog.INFO, msg);
	}

	// 错误信息
	public void error(String msg) {
		print(MLog.ERROR, msg);
	}

	// 提示警告
	public void warn(String msg) {
		print(MLog.WARN, msg);
	}

	// log打印操作
	private void print(int pro, String msg) {
		if (this.showSwitch) {
			String log = this.tag;
			switch (pro) {
			case MLog.INFO:
				log += "--INFO--";
				break;
			case MLog.WARN:
				log += "---WARN---";
				break;
			case MLog.ERROR:
				log += "----ERROR----";
				break;
			}
			log += msg;
			System.out.println(log);
		}
	}
}
