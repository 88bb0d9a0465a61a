/*
 * Shows a popup at the bottom of the screen with a grid of quick publish entries and a close icon,
 * and opens a screen for the entry the user taps. The constructor inflates the layout, fills the
 * grid from QuickEntryAdapter and registers the popup as both the grid's item listener and the
 * close icon's click listener. show places the popup at the bottom of the window that owns the
 * given view. A grid tap matches the entry's label against string resources, builds an Intent with
 * a target activity and extras, starts it and dismisses the popup.
 */
package com.example.qzqcapp.customview;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.example.qzqcapp.R;
import com.example.qzqcapp.activity.ChooseWeekdayActivity;
import com.example.qzqcapp.activity.PrePublishAssignmentActivity;
import com.example.qzqcapp.activity.PublishActivity;
import com.example.qzqcapp.activity.PublishInformActivity;
import com.example.qzqcapp.adapter.QuickEntryAdapter;

/**
 * 快速发布弹窗
 *
 */
public class QuickEnterPublish extends PopupWindow implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Kept for the whole life of the popup: it inflates the layout, resolves every label that
     * onItemClick compares, and starts the chosen activity.
     */
    private Context mContext;
    private GridView mGridView;
    private ImageView ivClose;

    public QuickEnterPublish(Context context, int w, int h) {
        super();
        mContext = context;
        // Being focusable and outside-touchable, together with the background set below, lets a
        // tap outside the popup or the back key close it.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setWidth(w);
        setHeight(h);
        setBackgroundDrawable(new BitmapDrawable());
        setContentView(LayoutInflater.from(mContext).inflate(R.layout.popup_quick_enter_publish, null));
        // Both views are looked up in the inflated content, so the layout must contain gv_entries
        // and iv_close, or the listener calls that follow throw a NullPointerException.
        mGridView = (GridView) getContentView().findViewById(R.id.gv_entries);
        mGridView.setAdapter(new QuickEntryAdapter(mContext));
        mGridView.setOnItemClickListener(this);
        ivClose = (ImageView) getContentView().findViewById(R.id.iv_close);
        ivClose.setOnClickListener(this);
    }

    public void show(View view) {
        // Gravity.BOTTOM with zero offsets pins the popup to the bottom of the window that owns
        // view; view supplies only that window, not a position.
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast requires the adapter to return label Strings, and matching is by exact text, so
        // the adapter labels and these localized resources must be the same strings.
        String item = (String) parent.getItemAtPosition(position);
        Intent intent = new Intent();
        if (item.equals(mContext.getString(R.string.school_inform))) {// 院校公告
            intent.setClass(mContext, PublishInformActivity.class);
            // Both notice entries open PublishInformActivity, and only the extra_publish_name
            // title tells them apart.
            intent.putExtra("extra_publish_name",
                    mContext.getString(R.string.publish_school_inform));

        } else if (item.equals(mContext.getString(R.string.class_inform))) {// 班级通知
            intent.setClass(mContext, PublishInformActivity.class);
            intent.putExtra("extra_publish_name",
                    mContext.getString(R.string.publish_class_inform));

        } else if (item.equals(mContext.getString(R.string.assignment))) {// 作业
            intent.setClass(mContext, PrePublishAssignmentActivity.class);
            // The title joins two resources, e.g. the publish string followed directly by the
            // assignment string.
            intent.putExtra("extra_publish_name",
                    mContext.getString(R.string.publish)
                            + mContext.getString(R.string.assignment));
        } else if (item.equals(mContext.getString(R.string.school_circle))) {// 院校圈
            intent.setClass(mContext, PublishActivity.class);
            // The five post entries all open PublishActivity and differ in the extra_publish_type
            // constant, which selects the kind of post, plus a title built by the same
            // concatenation.
            intent.putExtra("extra_publish_type", PublishActivity.PUBLISH_SCHOOL_POST);
            intent.putExtra("extra_publish_name",
                    mContext.getString(R.string.publish)
                            + mContext.getString(R.string.school_circle));

        } else if (item.equals(mContext.getString(R.string.class_circle))) {// 班级圈
            intent.setClass(mContext, PublishActivity.class);
            intent.putExtra("extra_publish_type",
                    PublishActivity.PUBLISH_CLASS_POST);
            intent.putExtra("extra_publish_name",
                    mContext.getString(R.string.publish)
                            + mContext.getString(R.string.class_circle));

        } else if (item.equals(mContext.getString(R.string.handcraft))) {// 手工坊
            intent.setClass(mContext, PublishActivity.class);
            intent.putExtra("extra_publish_type",
                    PublishActivity.PUBLISH_HANDCRAFT);
            intent.putExtra("extra_publish_name",
                    mContext.getString(R.string.publish)
                            + mContext.getString(R.string.handcraft));

        } else if (item.equals(mContext.getString(R.string.parenting_question_and_answer))) {// 育儿问答
            intent.setClass(mContext, PublishActivity.class);
            intent.putExtra("extra_publish_type",
                    PublishActivity.PUBLISH_PARENTING_QUESTION);
            intent.putExtra("extra_publish_name",
                    mContext.getString(R.string.publish)
                            + mContext.getString(R.string.parenting_question_and_answer));

        } else if (item.equals(mContext.getString(R.string.dz_forum))) {// 董事长论坛
            intent.setClass(mContext, PublishActivity.class);
            intent.putExtra("extra_publish_type",
                    PublishActivity.PUBLISH_DZ_POST);
            intent.putExtra("extra_publish_name",
                    mContext.getString(R.string.publish)
                            + mContext.getString(R.string.dz_forum));

        } else if (item.equals(mContext.getString(R.string.school_recipes))) {// 学校食谱
            // 选择哪天发布食谱
            intent.setClass(mContext, ChooseWeekdayActivity.class);
        }
        // The recipe entry carries no extras and opens the weekday chooser first; in every case
        // the launch comes before dismiss(), so any entry tap closes the popup.
        mContext.startActivity(intent);
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // Only the close icon registers this listener, so any other id falls through with no
        // effect.
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
        }
    }
}
