/*
 * Caches drawables by resource id in one shared instance, so each id is loaded from resources once
 * and every later request returns that same object.
 */
package com.evteria.FileExpress.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.HashMap;

/**
 * Loads each drawable resource once and hands out the same instance afterwards.
 */
public final class DrawableManager {

	private static DrawableManager instance;
	private final HashMap<Integer, Drawable> drawables = new HashMap<Integer, Drawable>();

	public static DrawableManager getInstance() {
		if (instance == null)
			instance = new DrawableManager();
		return instance;
	}

	public final Drawable getDrawable(Context context, int resId) {
		Drawable drawable = drawables.get(Integer.valueOf(resId));
		// On a miss the drawable is loaded through this context and stored; later calls for the id
		// return it whatever context they pass.
		if (drawable == null) {
			drawable = context.getResources().getDrawable(resId);
			drawables.put(Integer.valueOf(resId), drawable);
		}
		return drawable;
	}
}
