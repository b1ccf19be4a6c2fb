package de.brirevik.ui;

import android.content.Context;
import android.view.View;

/**
 * Zero-height sticky header for rows without a section title.
 */
public class EmptyHeaderView extends View {

	public EmptyHeaderView(Context context) {
		super(context);
	}
}
