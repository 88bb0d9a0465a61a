/*
 * Wraps an Android Dialog built from the view_alert_dialog layout and configures it through
 * chained calls. builder() must run first: it inflates the layout, finds the title, message and
 * button views, and creates the dialog, and every setter and show() use the fields it fills. Each
 * setter returns this, so a caller can write
 * builder().setTitle(...).setMsg(...).setPositiveButton(...).show().
 */
package com.example.qzqcapp.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.example.qzqcapp.R;

/**
 * 提示对话框，链式设置标题、内容和按钮
 */
public class MyAlertDialog {
    private Context mContext;
    private Dialog dialog;
    private TextView tvTitle;
    private TextView tvMsg;
    private Button btnNeg;
    private Button btnPos;

    public MyAlertDialog(Context context) {
        this.mContext = context;
    }

    public MyAlertDialog builder() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_alert_dialog, null);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvMsg = (TextView) view.findViewById(R.id.tv_msg);
        btnNeg = (Button) view.findViewById(R.id.btn_neg);
        btnPos = (Button) view.findViewById(R.id.btn_pos);

        dialog = new Dialog(mContext);
        // The no-title feature has to be requested before setContentView, because the framework
        // rejects window features once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        return this;
    }

    public MyAlertDialog setTitle(String title) {
        tvTitle.setText(title);
        return this;
    }

    public MyAlertDialog setMsg(String msg) {
        tvMsg.setText(msg);
        return this;
    }

    public MyAlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public MyAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        setButton(btnPos, text, listener);
        return this;
    }

    public MyAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        setButton(btnNeg, text, listener);
        return this;
    }

    // 点击按钮后先关闭对话框，再回调
    private void setButton(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        // A button is made visible here when it is given a text and a listener.
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // A null listener is allowed; the click then only dismisses the dialog.
                if (listener != null)
                    listener.onClick(v);
            }
        });
    }

    public void show() {
        dialog.show();
    }
}
