/*
 * Shows the stored highlight pages as a horizontally paged strip of image tiles and routes a
 * tapped tile to its target. start() asks the hosting IActivity to run a HighlightsLoader, which
 * reads the static pages stored under "highlights" on a background thread. onLoadFinished rebuilds
 * the pager, sized from the screen width, then turns each page into a Highlight and hands the list
 * to the adapter. The adapter inflates one tile per Highlight, loads its image with Picasso and,
 * on click, posts a RouterEvent. Page sizes sit in static PAGE_METRICS fields, shared by all
 * instances and set before any tile is built.
 */
package de.brirevik.container;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;
import de.brirevik.IActivity;
import de.brirevik.analytics.AnalyticsHelper;
import de.brirevik.cebit.R;
import de.brirevik.data.dao.UpdateDAO;
import de.brirevik.data.model.staticcontent.Page;
import de.brirevik.data.util.ViewUtil;
import de.brirevik.router.RouterEvent;
import de.brirevik.services.image.PicassoHolder;
import de.brirevik.ui.MultiViewPager;
import de.brirevik.util.StaticContentPageHelper;
import de.brirevik.util.StaticContentPageHelper.PageInfo;
import de.brirevik.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class HighlightPager extends LinearLayout implements LoaderManager.LoaderCallbacks<Page>, IContainer
{
	/**
	 * Shared by all instances and read only in createPager: true makes the side margin equal the
	 * page gap and shrinks each page to 95% of the pager width.
	 */
	public static boolean APPSTORE_STYLE = false;
	/**
	 * Image width divided by image height; createPager derives the image height from the page
	 * width with it.
	 */
	public static float HIGHLIGHT_IMAGE_ASPECT_RATIO = 2.413793f;

    /**
     * Fraction of the pager width each page takes, returned by the adapter's getPageWidth; only
     * the app-store branch of createPager changes it from 1.
     */
    private float pageWidthMultiplier = 1f;

    private int position;

    private HighlightViewPager pager;

    private HighlightPagerAdapter adapter;
	
    /**
     * Pixel sizes of one highlight page, kept in static fields so the adapter can read them; init
     * must run before getPageHeight or instantiateItem use them, otherwise they read 0.
     */
    private static class PAGE_METRICS
    {
        public static int PAGE_WIDTH;
        public static int IMAGE_HEIGHT;
        public static int PAGE_TOP_PADDING;
        public static int PAGE_BOTTOM_PADDING;
        public static int INNER_LAYOUT_TOP_MARGIN;
        public static int INNER_LAYOUT_BOTTOM_MARGIN;
        public static int HEADLINE_ANCHOR_TOP_MARGIN;
        public static int SUBHEADLINE_ANCHOR_TOP_MARGIN;
        public static int SUBHEADLINE_ANCHOR_BOTTOM_MARGIN;
        
        public static void init(int pageWidth, int imageHeight, Context context)
        {
            PAGE_WIDTH = pageWidth;
            IMAGE_HEIGHT = imageHeight;
            PAGE_TOP_PADDING = context.getResources().getDimensionPixelSize(R.dimen.highlight_page_layout_top_padding); 
            INNER_LAYOUT_TOP_MARGIN = context.getResources().getDimensionPixelSize(R.dimen.highlight_inner_layout_top_margin);
            INNER_LAYOUT_BOTTOM_MARGIN = context.getResources().getDimensionPixelSize(R.dimen.highlight_inner_layout_bottom_margin);
            HEADLINE_ANCHOR_TOP_MARGIN = context.getResources().getDimensionPixelSize(R.dimen.highlight_headline_anchor_top_margin);
            SUBHEADLINE_ANCHOR_TOP_MARGIN = context.getResources().getDimensionPixelSize(R.dimen.highlight_subheadline_anchor_top_margin);
            SUBHEADLINE_ANCHOR_BOTTOM_MARGIN = context.getResources().getDimensionPixelSize(R.dimen.highlight_subheadline_anchor_bottom_margin);
            PAGE_BOTTOM_PADDING = context.getResources().getDimensionPixelSize(R.dimen.highlight_page_layout_bottom_padding); 
        }
        
        /**
         * Total page height is the image height plus the seven vertical paddings and margins read
         * in init; for example, a 387 px image with 16 px for each of the seven gives 387 + 112 =
         * 499 px.
         */
        public static int getPageHeight(Context context)
        {
            return PAGE_TOP_PADDING
                    + INNER_LAYOUT_TOP_MARGIN
                    + IMAGE_HEIGHT
                    + INNER_LAYOUT_BOTTOM_MARGIN
                    + HEADLINE_ANCHOR_TOP_MARGIN
                    + SUBHEADLINE_ANCHOR_TOP_MARGIN
                    + SUBHEADLINE_ANCHOR_BOTTOM_MARGIN
                    + PAGE_BOTTOM_PADDING;
        }
    }
	
	public HighlightPager(Context context)
	{ 
        super(context);
		init(context);
	}

	public HighlightPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	private void init(Context context)
	{
		setBackgroundColor(getResources().getColor(R.color.clouds));
	}

	/**
	 * Throws away any previous pager and builds a new one with a fresh, empty adapter;
	 * onLoadFinished calls it on every successful load, so repeated loads never stack pagers.
	 */
	private void createPager()
	{
		removeAllViews();
		int transparentMargin;
		int pageGap;

		if (APPSTORE_STYLE)
		{
			pageGap = transparentMargin = ViewUtil.pxFromDp(24, getContext());
			pageWidthMultiplier = 0.95f;
		}
		else
		{
			pageGap = ViewUtil.pxFromDp(24, getContext());
			transparentMargin = (int) (1.5 * pageGap);
		}

		// calculate width
		DisplayMetrics metrics = new DisplayMetrics();
		// The view's context has to be an Activity, or this cast fails.
		WindowManager windowManager = ((Activity) getContext()).getWindowManager();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		// Example on a 1080 px wide screen where 24 dp comes to 48 px: the margin is 72 px, so the
		// page is 1080 - 144 = 936 px wide and the image 936 / 2.413793, truncated to 387 px; in
		// app-store style the margin is 48 px and the page is (1080 - 96) * 0.95, truncated to 934
		// px.
		int pageWidth = (int) ((metrics.widthPixels - (transparentMargin * 2)) * pageWidthMultiplier); 
		int imageHeight = (int) (pageWidth / HIGHLIGHT_IMAGE_ASPECT_RATIO);
		
		// calculate full page height
        PAGE_METRICS.init(pageWidth, imageHeight, getContext());
		int height = PAGE_METRICS.getPageHeight(getContext());
		
		pager = new HighlightViewPager(getContext(), height, transparentMargin, pageGap);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(pager, layoutParams);

		adapter = new HighlightPagerAdapter(getContext());

		pager.setAdapter(adapter);

		requestLayout();
	}

	@Override
	public void start()
	{
		// Only an IActivity host can start the loader; with any other context start does nothing
		// and no pager is ever built.
		if (getContext() instanceof IActivity)
		{
			((IActivity) getContext()).initLoader(R.id.loader_highlight_pager, null, this, true);
		}
	}

	@Override
	public void setPosition(int position)
	{
        this.position = position;
	}

	@Override
	public int compareTo(IContainer container)
	{
		return position - container.getPosition();
	}

	@Override
	public int getPosition()
	{
		return position;
	}

	@Override
	public Loader<Page> onCreateLoader(int id, Bundle args)
	{
		return new HighlightsLoader(getContext().getApplicationContext());
	}

	@Override
	public void onLoadFinished(Loader<Page> loader, Page staticResult)
	{
		// A null result, a result without pages or an empty base URL leaves the view as it is,
		// without building a pager.
		if (staticResult == null  ||  staticResult.pages == null  ||  staticResult.pages.size() == 0  ||  TextUtils.isEmpty(staticResult.baseUrl))
		{
			return;
		}

		createPager();

		String baseUrl = staticResult.baseUrl;

		List<Highlight> highlights = new ArrayList<Highlight>();
		for (de.brirevik.data.model.staticcontent.Page item : staticResult.pages)
		{
			// Each missing page part becomes an empty string; the text inside a present title or
			// copy is used as it is.
			String id = item.id != null ? item.id : "";
			String headline = item.title != null ? item.title.text : "";
			String image = item.teaser != null ? item.teaser : "";
			String teasertext = item.copy != null ? item.copy.text : "";

			PageInfo pageInfo = null;

			// Only a page with exactly one sub-page gets a click target; otherwise pageInfo stays
			// null and onClick ignores the tile. The sub-page inherits the parent's base URL when
			// it has none.
			if (item.pages != null && item.pages.size() == 1)
			{
				de.brirevik.data.model.staticcontent.Page subpage = item.pages.get(0);
				subpage.baseUrl = subpage.baseUrl == null ? baseUrl : subpage.baseUrl;
				pageInfo = StaticContentPageHelper.createPageInfo(subpage, getContext());
			}

			highlights.add(new Highlight(id, headline, teasertext, image, baseUrl, pageInfo));
		}

		// Replacing the list and notifying makes the pager ask the adapter again for its count and
		// pages.
		adapter.items = highlights;
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onLoaderReset(Loader<Page> arg0)
	{
	}

    /**
     * Loads the stored "highlights" pages off the main thread and keeps the result, so a later
     * start after a completed load does not query again.
     */
    public static class HighlightsLoader extends AsyncTaskLoader<Page>
    {
        private Page highlights;

        public HighlightsLoader(Context context)
        {
            super(context);
        }

        @Override
        public Page loadInBackground()
        {
            highlights = UpdateDAO.instance(getContext()).getStaticPages("highlights");
            return highlights;
        }

        @Override
        protected void onStartLoading()
        {
            if (highlights == null)
            {
                forceLoad();
            }
        }

        @Override
        protected void onStopLoading()
        {
            cancelLoad();
        }
    };

	/**
	 * Display and routing data for one tile; webViewInfo is null when the page has no single
	 * sub-page to open.
	 */
	public static class Highlight
	{
		String headlineText;
		String imagePath;
		String subheadlineText;
		String baseUrl;
		String id;
		PageInfo webViewInfo;

		public Highlight(String id, String headline, String subheadline, String image, String baseUrl, PageInfo pageInfo)
		{
			this.headlineText = headline;
			this.imagePath = image;
			this.subheadlineText = subheadline;
			this.baseUrl = baseUrl;
			this.webViewInfo = pageInfo;
			this.id = id;
		}
	}
	
	/**
	 * Pager which reports page changes to the analytics tracking.
	 */
	public class HighlightViewPager extends MultiViewPager
	{
		public HighlightViewPager(Context context, int height, int transparentMargin, int pageGap)
		{
			super(context, height, transparentMargin, pageGap);
		}

		public HighlightViewPager(Context context, AttributeSet attrs, int height, int transparentMargin, int pageGap)
		{
			super(context, attrs, height, transparentMargin, pageGap);
		}

		public HighlightViewPager(Context context, AttributeSet attrs, int defStyle, int height, int transparentMargin, int pageGap)
		{
			super(context, attrs, defStyle, height, transparentMargin, pageGap);
		}

		@Override
		protected void handlePageChange()
		{
			AnalyticsHelper.tileTracker();
		}
	}
	
	public class HighlightPagerAdapter extends PagerAdapter implements View.OnClickListener
	{
		public List<Highlight> items;

		@InjectView (R.id.highlight_page_layout)  FrameLayout layout;
		@InjectView (R.id.highlight_image)        ImageView   image;
		@InjectView (R.id.highlight_headline)     TextView    headline;
		@InjectView (R.id.highlight_subheadline)  TextView    subheadline;

        private Context context;
	    
		public HighlightPagerAdapter(Context context)
		{
		    this.context = context;
		}

		@Override
		public int getCount()
		{
			if (items != null)
			{
				return items.size();
			}

			return 0;
		}

		@Override
		public float getPageWidth(int position)
		{
			return pageWidthMultiplier;
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}


		@Override
		public Object instantiateItem(ViewGroup container, int position)
        {
		    View view = null;
		    
            // A position beyond the list returns null and adds nothing to the container.
            if (items != null && items.size() > position)
            {
                Context context = container.getContext().getApplicationContext();
                Highlight item = items.get(position);
                
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.custom_highlight_page, container, false);
                // Points layout, image, headline and subheadline at this tile's views, replacing
                // those of the previous tile.
                ButterKnife.inject(this, view);

                image.getLayoutParams().height = PAGE_METRICS.IMAGE_HEIGHT;
                
                if (!TextUtils.isEmpty(item.imagePath))
                {
                    PicassoHolder.getInstance(context);
                    // The image URL is the base URL followed by the teaser path, scaled to fit
                    // inside the page width and image height.
                    Picasso.with(context)
                        .load(item.baseUrl + item.imagePath)
                        .centerInside()
                        .resize(PAGE_METRICS.PAGE_WIDTH, PAGE_METRICS.IMAGE_HEIGHT)
                        .into(image);
                }

                headline.setText(item.headlineText);
                subheadline.setText(item.subheadlineText);

                layout.setTag(item);
                layout.setOnClickListener(this);

                container.addView(view);
            }

            return view;
        }

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView((View)object);
		}

		@Override
		public void onClick(View v)
		{
			Highlight h = (Highlight) v.getTag();

			PageInfo pageInfo = h.webViewInfo;

			if (pageInfo == null)
			{
				return;
			}

			// Analytics gets the sub-page's pageID when one is set, else the highlight's own id.
			String id = h.id;
			if (!StringUtils.isEmpty(pageInfo.pageID))
			{
				id = pageInfo.pageID;
			}

			AnalyticsHelper.highlightsTracker(id);

			// In-app routes post the page URI on the EventBus; every other target opens the web
			// view route with the prepared arguments.
			if (pageInfo.isInAppRoute)
			{
				// route in app
				EventBus.getDefault().post(new RouterEvent(pageInfo.uri));
			}
			else
			{
				// open in web view
				EventBus.getDefault().post(new RouterEvent("webview", pageInfo.webViewArgs));
			}
		}
	}
}
