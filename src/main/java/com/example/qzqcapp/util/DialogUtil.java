/*
 * Builds the app's small dialogs: a title-less list of tappable text rows from a string-array
 * resource, and two alerts about binding a school. One of the alerts can open MySchoolActivity.
 * Each method shows its dialog itself.
 */
package com.example.qzqcapp.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.activity.MySchoolActivity;

/**
 * 对话框工具类
 */
public class DialogUtil {

    /**
     * 显示选项对话框，选项文字来自数组资源，依次对应两个点击监听
     * @return 已显示的对话框
     */
    public static Dialog showDialog(Context context, int arrayResId, View.OnClickListener first,
                                    View.OnClickListener second) {
        String[] items = context.getResources().getStringArray(arrayResId);
        // Only two listeners exist, so at most two rows are built even if the array is longer; a
        // shorter array leaves the second listener unused.
        View.OnClickListener[] listeners = {first, second};
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Converts 16dp to pixels for this screen's density.
        int padding = ScreenUtils.dip2px(context, 16);
        for (int i = 0; i < items.length && i < listeners.length; i++) {
            TextView item = new TextView(context);
            item.setText(items[i]);
            item.setPadding(padding, padding, padding, padding);
            // Nothing here dismisses the dialog on a row click; callers close it through the
            // returned Dialog.
            item.setOnClickListener(listeners[i]);
            layout.addView(item);
        }
        Dialog dialog = new Dialog(context);
        // Must come before setContentView, because requesting a window feature after content is
        // set throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.show();
        return dialog;
    }

    /**
     * 未绑定学校：提示并可进入绑定学校页面
     */
    public static void showNotBindSchoolDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.tip_not_bind_school)
                .setPositiveButton(R.string.bind_school, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Started from the Context passed in, which is also the Context the dialog
                        // was built with.
                        Intent intent = new Intent(context, MySchoolActivity.class);
                        intent.putExtra("extra_to_bind_school", true);
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * 绑定学校审核中的提示
     */
    public static void showWait4AuditDialog(Context context) {
        // Has only an OK button with no listener, which just closes the dialog.
        new AlertDialog.Builder(context)
                .setMessage(R.string.tip_bind_school_during_audit)
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}
