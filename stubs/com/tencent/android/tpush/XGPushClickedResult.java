// 替身：腾讯信鸽推送 com.tencent.android.tpush.XGPushClickedResult（通知被点击的结果）
package com.tencent.android.tpush;

/**
 * Lacks the SDK's message id and action type getters.
 */
public class XGPushClickedResult {

	private final String title;
	private final String content;
	private final String customContent;

	public XGPushClickedResult(String title, String content, String customContent) {
		this.title = title;
		this.content = content;
		this.customContent = customContent;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCustomContent() {
		return customContent;
	}
}
