/*
 * Shows the app's toasts and dialogs through static helpers, keeping the latest dialog of each
 * kind in a static field so a later close call can reach it without a reference. Message, item and
 * progress dialogs inflate a custom layout into a plain Dialog and show only the parts whose text
 * was given. The list chooser instead fills the shared AlertDialog.Builder and hands it to
 * showBaseDialog. Every dialog here ignores taps outside it. Each show call replaces the stored
 * reference, so the matching close method reaches only the newest dialog of that kind.
 */
package com.belnebex.smartswitch.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belnebex.smartswitch.R;
import com.belnebex.smartswitch.database.OperateTipsDatabase;
import com.belnebex.smartswitch.ui.TipsActivity;

import java.util.HashMap;
import java.util.Map;

public class DialogUtils {
    /**
     * Shared builder that showAdapterDialog fills and showBaseDialog reads; showBaseDialog does
     * not create one, so it must be assigned before that call.
     */
    public static AlertDialog.Builder builder = null;

    /**
     * Last dialog created by showBaseDialog; no method in this class closes it.
     */
    public static AlertDialog alertDialog = null;
    /**
     * 进度条弹出框
     */
    public static Dialog progressDialog = null;
    /**
     * 信息内容弹出框
     */
    public static Dialog messageDialog = null;

    /**
     * Holds the dialog from showItemDialog so its cancel button and closeItemDialog can reach it;
     * each call replaces it.
     */
    public static Dialog itemDialog = null;

    /**
     * Default message passed by the two sample progress dialog methods.
     */
    public static final String PLEASE_WAIT = "正在努力加载，请稍候...";

    /**
     *  输出较短的提示语
     * @param context context
     * @param str 提示显示的文字
     */
    public static void showShortToast(Context context,String str){
        // The toast uses a custom layout instead of the system one; the cast assumes that layout's
        // root is a TextView.
        TextView textForToast = (TextView) LayoutInflater.from(context).inflate(R.layout.toast_textview,null);
        Toast toast = new Toast(context);
        // Guarded so a null inflation leaves the text unset rather than throwing here.
        if(textForToast != null) {
            textForToast.setText(str);
        }
        // Centres the toast and moves it 80 pixels off centre along y.
        toast.setGravity(Gravity.CENTER, 0, 80);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(textForToast);
        toast.show();
    }

    /**
     * 输出显示较长的提示语
     * @param context context
     * @param str   提示显示的文字
     */
    public static void showLongToast(Context context,String str){
        // Same steps as showShortToast; only the LENGTH_LONG duration differs.
        TextView textForToast = (TextView) LayoutInflater.from(context).inflate(R.layout.toast_textview,null);
        Toast toast = new Toast(context);
        if(textForToast != null) {
            textForToast.setText(str);
        }
        toast.setGravity(Gravity.CENTER, 0, 80);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(textForToast);
        toast.show();
    }

    /*
      List选择弹出框
     */
    public static void showAdapterDialog(Context context, String title, BaseAdapter apapter, DialogInterface.OnClickListener onClickListener) {
        // Replaces the shared builder, which showBaseDialog reads next, so these two steps must
        // stay in this order.
        builder = new AlertDialog.Builder(context);
        builder.setAdapter(apapter, onClickListener);
        // No positive button is added, and the "取消" button gets no listener, so pressing it only
        // dismisses the dialog; list taps go to onClickListener.
        showBaseDialog(title, null, "取消");
    }

    /**
     * 自定义Item 选项
     * @param context
     * @param title
     * @param content
     * @param array
     * @param onItemClickListener
     */
    public static void showItemDialog(Context context, String title,String content,final String[] array,AdapterView.OnItemClickListener onItemClickListener ) {
        try {
            // Stored in the shared field first so the cancel button set up below can refer to it.
            itemDialog = new Dialog(context, R.style.full_screem_dialog);
            final LayoutInflater inflater = LayoutInflater.from(context);
            View v = inflater.inflate(R.layout.dialog_item_layout, null);// 得到加载view

            TextView textTitle = (TextView) v.findViewById(R.id.textView_dialog_title);
            // A null or empty title hides the title view instead of leaving blank space; the
            // content text below follows the same rule.
            if(TextUtils.isEmpty(title)){
                textTitle.setVisibility(View.GONE);
            }else{
                textTitle.setVisibility(View.VISIBLE);
                textTitle.setText(title);
            }

            TextView textContent = (TextView) v.findViewById(R.id.textView_dialog_content);
            if(TextUtils.isEmpty(content)){
                textContent.setVisibility(View.GONE);
            }else{
                textContent.setVisibility(View.VISIBLE);
                textContent.setText(content);
            }

            ListView listView = (ListView)v.findViewById(R.id.listView_dialog_content);
            // Adapter over the caller's array, whose length sets the row count, so the array must
            // not be null.
            listView.setAdapter(new BaseAdapter() {
                class ViewHolder {
                    TextView textView;
                }

                @Override
                public int getCount() {
                    return array.length;
                }

                @Override
                public Object getItem(int position) {
                    return array[position];
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    ViewHolder vh;
                    // Recycles rows: a row is inflated only when the list has none to reuse, and
                    // its TextView is kept in the tag so later calls skip findViewById.
                    if (null == convertView) {
                        vh = new ViewHolder();
                        convertView = inflater.inflate(R.layout.item_dialog_list, null);
                        vh.textView = (TextView) convertView.findViewById(R.id.textView_item);
                        convertView.setTag(vh);
                    } else {
                        vh = (ViewHolder) convertView.getTag();
                    }
                    vh.textView.setText(array[position]);
                    return convertView;
                }
            });
            // Item taps go straight to the caller and do not close the dialog; the caller closes
            // it with closeItemDialog when done.
            listView.setOnItemClickListener(onItemClickListener);

            Button btnP = (Button) v.findViewById(R.id.button_dialog_p);
            // Reads itemDialog at click time, so it cancels the newest item dialog if another was
            // shown since.
            btnP.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // 点击后关闭窗口
                    itemDialog.cancel();
                }
            });
            itemDialog.setTitle(null);
            itemDialog.setContentView(v);
            // Only the cancel button, the back key or closeItemDialog close it, not a tap outside.
            itemDialog.setCanceledOnTouchOutside(false);
            itemDialog.show();
        } catch (Exception e) {
            // A failure while building is printed and the method returns; since show is the last
            // step, no dialog appears.
            System.out.println(e.getMessage());
        }
    }

    public static void closeItemDialog() {
        try {
            // Does nothing when no item dialog was made or it is already hidden.
            if (null != itemDialog && itemDialog.isShowing()) {
                itemDialog.cancel();
            }
        } catch (Exception e) {
            System.out.println("closeItemDialog Error");
        }
    }


    /**
     * 显示使用帮助 （ 模糊背景 弹出框使用帮助 ）
     * @param context        context
     * @param tipsTitle      提示标题
     * @param TipsTag        数据库表Tips中的 tag_dialog 字段的值
     */
    public static void showTipsMessageDialog(Context context, String tipsTitle, String TipsTag) {
        // Opens TipsActivity with the title and the tip text looked up by TipsTag instead of
        // showing a dialog; context must be an Activity, since it is cast to one for the slide-up
        // transition.
        context.startActivity(new Intent(context, TipsActivity.class)
                .putExtra("title",tipsTitle)
                .putExtra("content",OperateTipsDatabase.getTips(context,TipsTag)));
        ((Activity) context).overridePendingTransition(R.anim.slide_up_in,R.anim.no_anim);
    }

    /**
     * 显示内容加载弹出框
     * @param context
     * @param title
     * @param message
     * @param positiveButtonName
     * @param negativeButtonName
     * @param onClickPositiveListener
     * @param onClickNegativeListener
     * @return
     */
    public static TextView showMessageDialog(Context context, String title, String message,
                                             String positiveButtonName, String negativeButtonName,
                                             View.OnClickListener onClickPositiveListener, View.OnClickListener onClickNegativeListener) {
        // Leaves the dialog cancelable by the back key and sets no cancel listener.
        return showMessageDialog(context, title, message, positiveButtonName, negativeButtonName,
                onClickPositiveListener, onClickNegativeListener, true, null);
    }

    /**
     * 显示示例使用提示显示框
     * @param context context
     * @param message 提示内容
     * @param positiveButtonName
     * @return
     */
    public static TextView showSamplePromptMessageDialog(Context context, String message, String positiveButtonName) {
        // Title "提示" and one button; with no listener given, that button just cancels the dialog.
        return showMessageDialog(context, "提示", message, positiveButtonName, null, null, null);
    }


    /**
     * 显示内容加载弹出框
     * @param context
     * @param title
     * @param message
     * @param positiveButtonName
     * @param negativeButtonName
     * @param onClickPositiveListener
     * @param onClickNegativeListener
     * @param cancelable
     * @param onCancelListener
     * @return
     */
    public static TextView showMessageDialog(Context context, String title, String message,
                                             String positiveButtonName, String negativeButtonName,
                                             View.OnClickListener onClickPositiveListener, View.OnClickListener onClickNegativeListener,
                                             boolean cancelable, DialogInterface.OnCancelListener onCancelListener) {
        // Returned so the caller can change the message after showing; stays null when message is
        // null or building fails before the view is found.
        TextView tMessage = null;
        if (null == context) {
            return null;
        }
        try {
            final LayoutInflater inflater = LayoutInflater.from(context);
            // The local final copy is what the default button listeners capture, so they cancel
            // this dialog even after messageDialog points at a newer one.
            final Dialog dialog = messageDialog = new Dialog(context, R.style.full_screem_dialog);
            View v = inflater.inflate(R.layout.dialog_message_layout, null);// 得到加载view

            // A null title or message leaves its view as the layout defines it; only non-null
            // values are made visible and set.
            if (null != title) {
                TextView tTitle = (TextView) v.findViewById(R.id.textView_dialog_title);
                tTitle.setVisibility(View.VISIBLE);
                tTitle.setText(title);
            }
            if (null != message) {
                tMessage = (TextView) v.findViewById(R.id.textView_dialog_content);
                tMessage.setVisibility(View.VISIBLE);
                tMessage.setText(message);
            }

            LinearLayout btnGroup = (LinearLayout) v.findViewById(R.id.linear_dialog_btn_group);
            View view_divider_long = v.findViewById(R.id.view_dialog_divider_line);
            int btnCount = 0;
            // Each non-null button name shows that button and counts it; with no listener, the
            // button calls cancel, which also runs any onCancelListener set below.
            if (null != positiveButtonName) {
                Button btnP = (Button) v.findViewById(R.id.button_dialog_p);
                btnP.setVisibility(View.VISIBLE);
                btnP.setText(positiveButtonName);
                if(onClickPositiveListener==null){
                    onClickPositiveListener = new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    };
                }
                btnP.setOnClickListener(onClickPositiveListener);
                btnCount++;
            }
            if (null != negativeButtonName) {
                Button btnN = (Button) v.findViewById(R.id.button_dialog_n);
                btnN.setVisibility(View.VISIBLE);
                btnN.setText(negativeButtonName);
                if(onClickNegativeListener ==null){
                    onClickNegativeListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    };
                }
                btnN.setOnClickListener(onClickNegativeListener);
                btnCount++;
            }

            // With no buttons, the button bar and its divider are hidden; one or two buttons both
            // show them.
            switch (btnCount) {
                case 0:
                    btnGroup.setVisibility(View.GONE);
                    view_divider_long.setVisibility(View.GONE);
                    break;
                case 1:
                    btnGroup.setVisibility(View.VISIBLE);
                    view_divider_long.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    btnGroup.setVisibility(View.VISIBLE);
                    view_divider_long.setVisibility(View.VISIBLE);
                    break;
            }

            // Set only when given; cancel from a default button, the back key or
            // closeMessageDialog all reach it.
            if (null != onCancelListener) {
                messageDialog.setOnCancelListener(onCancelListener);
            }

            messageDialog.setTitle(null);
            messageDialog.setContentView(v);
            messageDialog.setCanceledOnTouchOutside(false);
            // False blocks the back key, but the buttons and closeMessageDialog can still cancel.
            messageDialog.setCancelable(cancelable);
            messageDialog.show();
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        return tMessage;
    }


    public static void closeMessageDialog() {
        try {
            // Uses cancel rather than dismiss, so any cancel listener of the message dialog runs.
            if (null != messageDialog && messageDialog.isShowing()) {
                messageDialog.cancel();
            }
        } catch (Exception e) {
            System.out.println("closeMessageDialog Error");
        }
    }

    /**
     * Adds whichever of title and buttons are non-null to the shared builder, creates the result
     * into alertDialog and shows it. Buttons get no listener, so pressing one only dismisses the
     * dialog.
     */
    private static void showBaseDialog(String title, String positiveButtonName, String negativeButtonName) {

        if (null != title) {
            builder.setTitle(title);
        }

        if (null != positiveButtonName) {
            builder.setPositiveButton(positiveButtonName, null);
        }

        if (null != negativeButtonName) {
            builder.setNegativeButton(negativeButtonName, null);
        }

        alertDialog = builder.create();

        // getListView is non-null only for list dialogs, such as one built with setAdapter; the
        // check lets dialogs without a list pass.
        final ListView lv = alertDialog.getListView();
        if (lv != null) {
            lv.setCacheColorHint(android.R.color.white);
        }
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * 示例进度条，无Cancel 事件，Cancel 后不会取消任务
     *
     * @param context
     * @return
     */
    public static TextView showSampleProgressDialog(Context context) {
        // Cancelable with no listener: the back key closes the dialog, but any running work goes
        // on.
        return showProgressDialog(context, null, PLEASE_WAIT, true, null);
    }

    /**
     * Cancel 后会取消任务
     * @param context
     * @param asyncTack
     * @return
     */
    public static TextView showSampleProgressDialogAndCancelTask(Context context, final AsyncTask asyncTack) {
        // Cancelling this dialog by back key or closeProgressDialog calls cancel(true) on the
        // task, which may interrupt it if it is running.
        return showProgressDialog(context, null, PLEASE_WAIT, true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                asyncTack.cancel(true);
            }
        });
    }

    /**
     * 显示进度框
     *
     * @param context         context
     * @param title           标题
     * @param message         内容
     * @param cancelable
     * @param CancelListener
     * @return
     */
    public static TextView showProgressDialog(Context context, String title, String message,
                                             boolean cancelable, DialogInterface.OnCancelListener CancelListener) {
        // Handle to the message view for later updates; null when message is null.
        TextView tMessage = null;
        if (null == context) {
            return null;
        }

        try {
            final LayoutInflater inflater = LayoutInflater.from(context);
            // A showing progress dialog is dismissed first, which skips its cancel listener, so a
            // task tied to that dialog is not cancelled.
            if (null != progressDialog && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Transparent style, unlike the full-screen style of the message and item dialogs.
            progressDialog = new Dialog(context, R.style.transparent_dialog);
            View v = inflater.inflate(R.layout.dialog_progress_layout, null);// 得到加载view

            if (null != title) {
                TextView tTitle = (TextView) v.findViewById(R.id.textView_dialog_title);
                tTitle.setVisibility(View.VISIBLE);
                tTitle.setText(title);
            }
            if (null != message) {
                tMessage = (TextView) v.findViewById(R.id.textView_dialog_content);
                tMessage.setVisibility(View.VISIBLE);
                tMessage.setText(message);
            }

            progressDialog.setTitle(null);
            progressDialog.setContentView(v);
            progressDialog.setCancelable(cancelable);
            progressDialog.setOnCancelListener(CancelListener);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }

        return tMessage;
    }

    /**
     * 带进度条的Dialog
     *
     * @param context
     * @param title
     * @param message
     * @param positiveButtonName
     * @param negativeButtonName
     * @param onClickPositiveListener
     * @param onClickNegativeListener
     * @param cancelable
     * @param onCancelListener
     * @return
     */
    public static Map<String, View> showProgressBarDialog(Context context, String title, String message,
                                                    String positiveButtonName, String negativeButtonName,
                                                    View.OnClickListener onClickPositiveListener, View.OnClickListener onClickNegativeListener,
                                                    boolean cancelable, DialogInterface.OnCancelListener onCancelListener) {

        // Collects views the caller may update later under the keys "progressBar", "title",
        // "msgContent", "btnP" and "btnN". A key is present only when that part was requested, and
        // a null context returns null instead of a map.
        Map<String, View> viewMap=new HashMap<String, View>();
        if (null == context) {
            return null;
        }
        try {
            final LayoutInflater inflater = LayoutInflater.from(context);
            // Replaces the shared progress dialog without dismissing one that may be showing, so
            // closeProgressDialog afterwards reaches only this new one.
            progressDialog = new Dialog(context, R.style.transparent_dialog);
            View v = inflater.inflate(R.layout.dialog_progress_layout, null);// 得到加载view

            // The bar is always added to the map, even when no title, message or buttons are
            // given.
            ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.dialog_progressBar);
            viewMap.put("progressBar", progressBar);

            if (null != title) {
                TextView tTitle = (TextView) v.findViewById(R.id.textView_dialog_title);
                viewMap.put("title", tTitle);
                tTitle.setVisibility(View.VISIBLE);
                tTitle.setText(title);
            }

            if (null != message) {
                TextView tMessage = (TextView) v.findViewById(R.id.textView_dialog_content);
                viewMap.put("msgContent",tMessage);
                tMessage.setVisibility(View.VISIBLE);
                tMessage.setText(message);
            }

            LinearLayout btnGroup = (LinearLayout) v.findViewById(R.id.linear_dialog_btn_group);
            View view_divider_long = v.findViewById(R.id.view_dialog_divider_line);
            View view_divider_short = v.findViewById(R.id.view_dialog_divider_line2);
            int btnCount = 0;
            if (null != positiveButtonName) {
                Button btnP = (Button) v.findViewById(R.id.button_dialog_p);
                viewMap.put("btnP", btnP);
                btnP.setVisibility(View.VISIBLE);
                btnP.setText(positiveButtonName);
                if(onClickPositiveListener==null){
                    // Default listeners read progressDialog at click time, so they cancel
                    // whichever progress dialog is current then.
                    onClickPositiveListener = new View.OnClickListener() {
                        public void onClick(View v) {
                            progressDialog.cancel();
                        }
                    };
                }
                btnP.setOnClickListener(onClickPositiveListener);
                btnCount++;
            }
            if (null != negativeButtonName) {
                Button btnN = (Button) v.findViewById(R.id.button_dialog_n);
                viewMap.put("btnN", btnN);
                btnN.setVisibility(View.VISIBLE);
                btnN.setText(negativeButtonName);
                if(onClickNegativeListener ==null){
                    onClickNegativeListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            progressDialog.cancel();
                        }
                    };
                }
                btnN.setOnClickListener(onClickNegativeListener);
                btnCount++;
            }

            // Two buttons also show the short divider between them. For example, given only a
            // positive name, btnCount is 1, so the bar and long divider show and the short divider
            // is hidden; with none, the bar and long divider are hidden too.
            switch (btnCount) {
                case 0:
                    btnGroup.setVisibility(View.GONE);
                    view_divider_long.setVisibility(View.GONE);
                    break;
                case 1:
                    btnGroup.setVisibility(View.VISIBLE);
                    view_divider_long.setVisibility(View.VISIBLE);
                    view_divider_short.setVisibility(View.GONE);
                    break;
                case 2:
                    btnGroup.setVisibility(View.VISIBLE);
                    view_divider_long.setVisibility(View.VISIBLE);
                    view_divider_short.setVisibility(View.VISIBLE);
                    break;
            }

            progressDialog.setTitle(null);
            progressDialog.setContentView(v);
            progressDialog.setCancelable(cancelable);
            progressDialog.setOnCancelListener(onCancelListener);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        // If building fails part-way, the map still holds the views added before the failure.
        return viewMap;
    }


    /**
     * 关闭进度框
     */
    public static void closeProgressDialog() {
        try {
            // Uses cancel, not dismiss, so a cancel listener such as the AsyncTask one from
            // showSampleProgressDialogAndCancelTask runs.
            if (null != progressDialog && progressDialog.isShowing()) {
                progressDialog.cancel();
            }
        } catch (Exception e) {
            System.out.println("closeProgressDialogError---" + e.getMessage());
        }
    }

}
