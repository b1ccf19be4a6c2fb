package de.brirevik.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout whose constructors all end in init, where subclasses build their content. init
 * runs before the subclass's field initialisers.
 */
public abstract class BaseViewGroup extends LinearLayout {

	public BaseViewGroup(Context context) {
		super(context);
		init(context);
	}

	public BaseViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BaseViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	protected abstract void init(Context context);
}
