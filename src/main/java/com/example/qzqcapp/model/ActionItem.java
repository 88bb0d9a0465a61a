/*
 * Pairs a drawable with a title for one action entry. The constructors take both values directly,
 * or load them from the context's resources by id.
 */
package com.example.qzqcapp.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ActionItem {

	public Drawable mDrawable;
	public CharSequence mTitle;
	
	public ActionItem(Drawable drawable, CharSequence title) {
		mDrawable = drawable;
		mTitle = title;
	}
	
	public ActionItem(Context context, int titleId, int drawableId) {
		// getText keeps any styling from the string resource, which getString would drop.
		mTitle = context.getResources().getText(titleId);
		mDrawable = context.getResources().getDrawable(drawableId);
	}
	
	public ActionItem(Context context, CharSequence title, int drawableId) {
		mTitle = title;
		mDrawable = context.getResources().getDrawable(drawableId);
	}
}
