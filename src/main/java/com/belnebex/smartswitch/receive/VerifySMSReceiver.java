/*
 * Listens for incoming SMS broadcasts and joins the bodies of all the PDUs into one text. If that
 * text contains the tag "[求职开关]", it takes the first match of Constants.VERIFY_SMS_PATTERN and
 * writes it into the EditText passed at construction, showing a toast. Messages without the tag or
 * without a match are ignored.
 */
package com.belnebex.smartswitch.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.widget.EditText;
import android.widget.Toast;

import com.belnebex.smartswitch.constants.Constants;

import java.util.regex.Matcher;

public class VerifySMSReceiver extends BroadcastReceiver {

    private EditText editText_code;

    /**
     * 带一个参数的构造方法，该参数的获取直接在注册对象的时候
     *
     * @param editText 放置验证码的editText
     */
    public VerifySMSReceiver(EditText editText) {
        this.editText_code = editText;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Without an EditText there is nowhere to put a code, so the whole message is skipped.
        if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED") && editText_code != null) {
            StringBuilder sb = new StringBuilder();
            Bundle bundle = intent.getExtras();
            SmsMessage msg = null;
            if (null != bundle) {
                Object[] pdusObj = (Object[]) bundle.get("pdus");

                // A long SMS can arrive as several PDUs; joining them in order rebuilds the full
                // text, so a code split across parts can still match.
                for (Object aPdusObj : pdusObj) {
                    msg = SmsMessage.createFromPdu((byte[]) aPdusObj);
                    sb.append(msg.getDisplayMessageBody());
                }
                String msgData = sb.toString();
                if (msgData.contains("[求职开关]")) {
                    Matcher m = Constants.VERIFY_SMS_PATTERN.matcher(msgData);
                    if (m.find()) {
                        Toast.makeText(context, "已自动获取验证码", Toast.LENGTH_SHORT).show();
                        // group() with no argument returns the whole match rather than a capture
                        // group, so the pattern has to match only the code itself.
                        String verify = m.group();
                        editText_code.setText(verify);
                    }
                }
            }
        }
    }
}
