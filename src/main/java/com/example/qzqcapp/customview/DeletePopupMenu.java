/*
 * Shows a single red "delete" button as a popup next to an anchor view and reports a tap on it
 * through a callback. The constructor builds the button as the popup's whole content, show places
 * it from the anchor's on-screen bounds, and setItemOnClickListener supplies the receiver any time
 * before the tap.
 */
package com.example.qzqcapp.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.qzqcapp.R;
import com.example.qzqcapp.model.ActionItem;
import com.example.qzqcapp.util.ScreenUtils;

import java.util.ArrayList;

public class DeletePopupMenu extends PopupWindow {
	protected final int LIST_PADDING = 10;
	private Rect mRect = new Rect();
	private final int[] mLocation = new int[2];
	private int popupGravity = Gravity.NO_GRAVITY;
	private int mScreenWidth, mScreenHeight;
	private boolean mIsDirty;
	private popupMenuItemOnClickListener mItemOnClickListener;

	private ListView mListView;

	private Context mContext;

	private ArrayList<ActionItem> mActionItems = new ArrayList<ActionItem>();

	public DeletePopupMenu(Context context) {
		this(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Width and height go to the popup window, and the height also goes to the button, whose width
	 * is fixed at 90dp.
	 */
	public DeletePopupMenu(Context context, int width, int height) {
		mContext = context;

		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		mScreenWidth = ScreenUtils.getScreenWidth(mContext);
		mScreenHeight = ScreenUtils.getScreenHeight(mContext);
		setWidth(width);
		setHeight(height);
		// Together with setOutsideTouchable, a non-null background lets a touch outside dismiss
		// the popup on older platform versions.
		setBackgroundDrawable(new BitmapDrawable());
		TextView textView = new TextView(context);
		textView.setBackgroundColor(Color.rgb(0xff, 0x3a, 0x30));
		textView.setWidth(ScreenUtils.dip2px(context, 90));
		textView.setHeight(height);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(20);
		textView.setText(R.string.delete);
		textView.setGravity(Gravity.CENTER);
		setContentView(textView);

		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup closes before the callback runs; with no listener set, a tap only
				// dismisses.
				dismiss();
				if (mItemOnClickListener != null)
					mItemOnClickListener.onItemClick();

			}
		});
	}

	@SuppressLint("NewApi")
	public void show(View anchor) {
		anchor.getLocationOnScreen(mLocation);
		mRect.set(mLocation[0], mLocation[1], mLocation[0]
				+ anchor.getWidth(), mLocation[1] + anchor.getHeight());
		// From KitKat the popup drops below the anchor but is shifted up by the anchor's height,
		// so it overlaps the anchor's row at its right end; earlier versions place it at the
		// anchor's screen top against the right edge.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			showAsDropDown(anchor, 0, -anchor.getHeight(), Gravity.TOP | Gravity.RIGHT);
		} else {
			showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT, 0, mRect.top);
		}
	}

	public void setItemOnClickListener(popupMenuItemOnClickListener listener) {
		mItemOnClickListener = listener;
	}

	public interface popupMenuItemOnClickListener {
		public void onItemClick();
	}

}
