/*
 * Builds a vertical list of buttons for static info pages and sends a tapped page either to an
 * in-app screen or to a web view. start asks the hosting activity, when it implements IActivity,
 * to init the loader. InfoLoader then fetches the page group named "info" off the main thread, and
 * onLoadFinished turns it into separators, one button per named page, and margins. Each button
 * carries its Page as the view tag, and onClick reads that tag back to build the route. The
 * position field serves only ordering among containers through IContainer.
 */
package de.brirevik.screens.start.container;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import de.greenrobot.event.EventBus;
import de.brirevik.IActivity;
import de.brirevik.analytics.AnalyticsHelper;
import de.brirevik.cebit.R;
import de.brirevik.container.IContainer;
import de.brirevik.data.dao.UpdateDAO;
import de.brirevik.data.model.staticcontent.Page;
import de.brirevik.router.RouterEvent;
import de.brirevik.ui.InfoButton;
import de.brirevik.ui.MarginView;
import de.brirevik.util.StaticContentPageHelper;

public class InfoContainer extends LinearLayout implements IContainer, View.OnClickListener, LoaderManager.LoaderCallbacks<Page> {

	private int position;

	public InfoContainer(Context context) {
		super(context);
		init(context);
	}

	public InfoContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public InfoContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
	}

	/**
	 * Without an IActivity host no loader starts and the container stays empty.
	 */
	public void start() {
		if (getContext() instanceof IActivity) {
			((IActivity)getContext()).initLoader(R.id.loader_info, null, this, true);
		}
	}

	@Override
	public void onClick(View v) {
		// The tag is the Page set in onLoadFinished, and only those buttons use this listener, so
		// the cast holds.
		Page p = (Page)v.getTag();

		StaticContentPageHelper.PageInfo info = StaticContentPageHelper.createPageInfo(p ,getContext());

		// A null PageInfo means no route could be built, so the click is ignored and nothing is
		// tracked.
		if (info != null) {
			AnalyticsHelper.homeInfoTracker(p.id);

			// In-app routes post the page's URI; anything else opens in the "webview" route with
			// the prepared arguments.
			if (info.isInAppRoute) {
				EventBus.getDefault().post(new RouterEvent(info.uri));
			} else {
				EventBus.getDefault().post(new RouterEvent("webview", info.webViewArgs));
			}
		}
	}

	//region IContainer
	@Override
	public void setPosition(int position) {
		this.position = position;
	}

	@Override
	public int getPosition() {
		return position;
	}

	@Override
	public int compareTo(IContainer another) {
		// Smaller positions sort first; e.g. position 2 against 5 yields -3.
		return this.position - another.getPosition();
	}
	//endregion

	//region loader
	@Override
	public Loader<Page> onCreateLoader(int i, Bundle bundle) {
		return new InfoLoader(getContext().getApplicationContext());
	}

	@Override
	public void onLoadFinished(Loader<Page> pageLoader, Page c) {
		// The view is rebuilt only when the group has at least one page and a base URL; otherwise
		// the previous content stays as it is.
		if (c != null && c.pages != null && c.pages.size() != 0 && !TextUtils.isEmpty(c.baseUrl)) {
			// Clearing first keeps a repeated load from stacking a second set of rows.
			removeAllViews();
			setOrientation(LinearLayout.VERTICAL);
			setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

			MarginView topSeparator = new MarginView(getContext());
			topSeparator.setAttributeSet(R.color.clouds, LayoutParams.MATCH_PARENT, (int)getContext().getResources().getDimension(R.dimen.info_top_margin));
			addView(topSeparator);

			MarginView topBorder = new MarginView(getContext());
			topBorder.setAttributeSet(R.color.silver_50, LayoutParams.MATCH_PARENT, (int)getContext().getResources().getDimension(R.dimen.info_top_border));
			addView(topBorder);

			MarginView topMargin = new MarginView(getContext());
			topMargin.setAttributeSet(R.color.white, LayoutParams.MATCH_PARENT, (int)getContext().getResources().getDimension(R.dimen.large_view_margin));
			addView(topMargin);

			String baseUrl = c.baseUrl;

			for (int i = 0;i < c.pages.size();i++) {
				Page p = c.pages.get(i);
				// Each page gets the group's base URL copied in, because click handling later
				// reads the page alone.
				p.baseUrl = baseUrl;

				// Pages without a name get no button and no gap.
				if (!TextUtils.isEmpty(p.name)) {
					InfoButton button = new InfoButton(getContext());
					button.setText(p.name);
					button.setOnClickListener(this);
					button.setTag(p);
					addView(button);

					// Gaps follow every named page except the one at the last index; with three
					// named pages there are two gaps. If the last page is unnamed, a gap is still
					// left after the button before it.
					if (i < c.pages.size() - 1) {
						MarginView buttonGap = new MarginView(getContext());
						buttonGap.setAttributeSet(R.color.white, LayoutParams.MATCH_PARENT, (int)getContext().getResources().getDimension(R.dimen.small_view_margin));
						addView(buttonGap);
					}
				}
			}

			MarginView bottomMargin = new MarginView(getContext());
			bottomMargin.setAttributeSet(R.color.white, LayoutParams.MATCH_PARENT, (int)getContext().getResources().getDimension(R.dimen.medium_view_margin));
			addView(bottomMargin);
		}
	}

	@Override
	public void onLoaderReset(Loader<Page> pageLoader) {

	}

	public static class InfoLoader extends AsyncTaskLoader<Page> {

		private Page info;

		public InfoLoader(Context context) {
			super(context);
		}

		@Override
		public Page loadInBackground() {
			// Kept in info so a later start does not force another query.
			info = UpdateDAO.instance(getContext()).getStaticPages("info");
			return info;
		}

		@Override
		protected void onStartLoading() {
			// Only the first start forces a load; once info is set, starting again does not query
			// the DAO.
			if (info == null) {
				forceLoad();
			}
		}


		@Override
		protected void onStopLoading() {
			// Stopping cancels a load still running.
			cancelLoad();
		}

	}
	//endregion

}
