/*
 * Abstract base for the content views of bookmark dialogs. Each instance is both a view group and
 * the loader callback for a single BookmarkableDomainObject, so subclasses must supply the loader
 * creation and result handling.
 */
package de.brirevik.screens.bookmark;

import android.content.Context;
import android.support.v4.app.LoaderManager;
import android.util.AttributeSet;

import de.brirevik.data.model.BookmarkableDomainObject;
import de.brirevik.ui.BaseViewGroup;

public abstract class BaseBookmarkDialogContent extends BaseViewGroup implements LoaderManager.LoaderCallbacks<BookmarkableDomainObject>
{
	/**
	 * Each constructor passes its arguments unchanged to BaseViewGroup, which keeps the standard
	 * view inflation paths.
	 */
	public BaseBookmarkDialogContent(Context context)
	{
		super(context);
	}

	public BaseBookmarkDialogContent(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public BaseBookmarkDialogContent(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}
}
