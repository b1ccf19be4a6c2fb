package de;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

/**
 * Loader that loads when started and hands a kept result straight back on a later start.
 * Subclasses supply loadInBackground.
 */
public abstract class BaseAsyncTaskLoader<T> extends AsyncTaskLoader<T> {

	private T data;

	public BaseAsyncTaskLoader(Context context) {
		super(context);
	}

	@Override
	public void deliverResult(T data) {
		this.data = data;
		super.deliverResult(data);
	}

	@Override
	protected void onStartLoading() {
		if (data != null) {
			deliverResult(data);
		} else {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}
}
