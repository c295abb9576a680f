// 替身：腾讯信鸽推送 com.tencent.android.tpush.XGPushActivity（SDK 自带的通知点击 Activity 组件），不做事
package com.tencent.android.tpush;

import android.app.Activity;

/**
 * Empty here; the real SDK activity handles notification clicks.
 */
public class XGPushActivity extends Activity {
}
