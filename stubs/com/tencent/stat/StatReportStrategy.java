// 替身：腾讯 MTA 统计 com.tencent.stat.StatReportStrategy（上报策略）
package com.tencent.stat;

public enum StatReportStrategy {
	INSTANT
}
