/*
 * Fills ShareSDK share parameters from four strings fixed at construction. The one URL serves as
 * the title link, content link and site link, and the site and venue text are constants. Every
 * platform gets the image path except the one named "ShortMessage", whose image path is set to
 * null.
 */
package com.belnebex.smartswitch.onekeyshare;

import cn.sharesdk.framework.Platform;

public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {

    private String titleString,messageString,urlString,imagePathString;

    public ShareContentCustomizeDemo(String titleString, String messageString, String urlString, String imagePathString) {
        this.titleString = titleString;
        this.messageString = messageString;
        this.urlString = urlString;
        this.imagePathString = imagePathString;
    }

    @Override
    public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
        paramsToShare.setTitle(titleString);
        paramsToShare.setText(messageString);
        paramsToShare.setTitleUrl(urlString);

        paramsToShare.setUrl(urlString);
        paramsToShare.setSite("求职招聘开关");
        paramsToShare.setSiteUrl(urlString);

        paramsToShare.setVenueName("求职招聘开关");
        paramsToShare.setVenueDescription("求职招聘开关  上班离家近，全家都高兴");
        
        // The platform name is compared exactly, and the constant comes first so a null name gives
        // false instead of throwing.
        if ("ShortMessage".equals(platform.getName())) {
            paramsToShare.setImagePath(null);
        } else {
            paramsToShare.setImagePath(imagePathString);
        }
    }

}
