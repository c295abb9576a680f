/*
 * Hook that receives the target platform and its mutable share parameters, so they can be filled
 * in per platform.
 */
package com.belnebex.smartswitch.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
	public void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
