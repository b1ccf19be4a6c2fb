/*
 * Shows the speakers of one talk as a horizontal, scrollable row of cards under a fixed header. A
 * LoaderManager drives it: onCreateLoader reads the talk id and tracking data from the bundle and
 * starts a background query for the persons linked to that talk as "speaker". onLoadFinished then
 * either hides the gallery, plus one optional companion view, when there are no speakers, or shows
 * both and fills the list with a fresh adapter. Tapping a card records an analytics event with the
 * stored track type and posts a route event for that speaker.
 */
package de.brirevik.screens.event.container;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.squareup.picasso.Picasso;

import de.BaseAsyncTaskLoader;
import de.greenrobot.event.EventBus;
import de.brirevik.analytics.AnalyticsHelper;
import de.brirevik.analytics.TrackType;
import de.brirevik.analytics.Trackable;
import de.brirevik.cebit.R;
import de.brirevik.data.dao.PersonDAO;
import de.brirevik.data.model.Person;
import de.brirevik.data.util.ViewUtil;
import de.brirevik.router.RouterEvent;
import de.brirevik.services.image.PicassoHolder;

import java.util.List;

/**
 * The view is its own loader callback, so the LoaderManager must be given this instance when the
 * loader is started.
 */
public class SpeakerGallery extends RelativeLayout implements LoaderManager.LoaderCallbacks<Object>, Trackable {

	@InjectView(R.id.custom_gallery_view)
	RecyclerView galleryView;

	@InjectView(R.id.custom_gallery_header)
	TextView customGalleryHeader;

	/**
	 * An optional outside view, such as a section title, that is hidden and shown together with
	 * the gallery.
	 */
	private View viewToHide;

	private TrackType trackType;
	/**
	 * This is false only when the boolean constructor is given false; until init runs, galleryView
	 * and the header are null.
	 */
	private boolean inflated = true;

	public SpeakerGallery(Context context) {
		super(context);
		init();
	}

	public SpeakerGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SpeakerGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Passing false defers inflation and view binding until a non-empty result arrives in
	 * onLoadFinished.
	 */
	public SpeakerGallery(Context context, boolean inflate) {
		super(context);
		if (inflate) {
			init();
		}
		else {
			inflated = false;
		}
	}

	protected void init() {
		// The layout must be inflated into this view before ButterKnife.inject, because the
		// injector looks the ids up among this view's children.
		LayoutInflater.from(getContext()).inflate(R.layout.custom_gallery_layout2, this);
		ButterKnife.inject(this, this);

		LinearLayoutManager mLinearLayoutManager =
				new LinearLayoutManager(this.getContext());
		mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		// Item size changes do not resize the RecyclerView, so it can skip a relayout when the
		// adapter contents change.
		galleryView.setHasFixedSize(true);
		galleryView.setLayoutManager(mLinearLayoutManager);
		galleryView.setItemAnimator(new DefaultItemAnimator());

		customGalleryHeader.setText(R.string.event_detail_speaker_header);
		inflated = true;
	}

	public static class SpeakerLoader extends BaseAsyncTaskLoader<Object> {

		private long id;

		/**
		 * The id is the talk whose speakers are loaded.
		 */
		public SpeakerLoader(Context context, long id) {
			super(context);
			this.id = id;
		}

		@Override
		public List<Person> loadInBackground() {
			// The talk id is passed as a string, and only persons in the "speaker" role are
			// returned.
			List<Person> persons = PersonDAO.instance(getContext()).getPersonsByTalk(String.valueOf(id), "speaker");
			return persons;
		}

	}

	@Override
	public Loader<Object> onCreateLoader(int loaderId, Bundle bundle) {
		// The track type is set only when the bundle carries both "id" and "type"; otherwise the
		// earlier value stays.
		if (bundle != null && bundle.containsKey("id") && bundle.containsKey("type")) {
			setTrackType(new TrackType(bundle.getString("type"), new String[]{bundle.getString("id")}));
		}
		// The "id" string is parsed as a long, so "42" becomes 42L for the loader.
		return new SpeakerLoader(getContext(), Long.valueOf(bundle.getString("id")));
	}

	@Override
	public void onLoadFinished(Loader<Object> loader, Object data) {
		// An empty result hides this view and the view given to addViewToHide; no adapter is
		// set for it.
		if (data == null || ((List<Person>) data).isEmpty()) {
			setVisibility(View.GONE);
			if (viewToHide != null) {
				viewToHide.setVisibility(View.GONE);
			}
			return;
		}
		// This is the deferred setup from the non-inflating constructor; it runs before
		// galleryView is used below.
		if (!inflated) {
			init();
		}
		setVisibility(View.VISIBLE);
		if (viewToHide != null) {
			viewToHide.setVisibility(View.VISIBLE);
		}
		// Each finished load gets a new adapter that holds the delivered list directly.
		GalleryAdapterHolder galleryAdapterHolder = new GalleryAdapterHolder((List<Person>) data);
		galleryView.setAdapter(galleryAdapterHolder);
	}

	@Override
	public void onLoaderReset(Loader<Object> loader) {
		// nothing to do here
	}

	/**
	 * The adapter is an inner class, so it reads the gallery's context and current trackType at
	 * bind time.
	 */
	class GalleryAdapterHolder extends RecyclerView.Adapter<GalleryAdapterHolder.ViewHolder> {

		List<Person> persons;

		public GalleryAdapterHolder(List<Person> persons) {
			this.persons = persons;
		}

		public class ViewHolder extends RecyclerView.ViewHolder {

			@InjectView(R.id.item_speaker_gallery_logo)
			ImageView logo;

			@InjectView(R.id.item_speaker_gallery_headline)
			TextView headline;

			@InjectView(R.id.item_speaker_gallery_subheadline)
			TextView subHeadline;

			@InjectView(R.id.item_speaker)
			RelativeLayout speakerItem;

			public ViewHolder(View view) {
				super(view);
				ButterKnife.inject(this, view);
			}
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
			View view = LayoutInflater.from(viewGroup.getContext())
					.inflate(R.layout.item_speaker_gallery, viewGroup, false);

			ViewHolder viewHolder = new ViewHolder(view);
			return viewHolder;
		}

		@Override
		public void onBindViewHolder(ViewHolder viewHolder, int position) {

			// Each card shows "first last" as its headline and the company below it.
			final Person person = persons.get(position);
			viewHolder.headline.setText(person.firstName + " " + person.lastName);
			viewHolder.subHeadline.setText(person.company);

			PicassoHolder.getInstance(getContext());
			// The photo is center-cropped to a 72 dp square, converted to pixels by
			// ViewUtil.pxFromDp. The placeholder drawable is shown until the photo loads.
			Picasso.with(getContext()).load(person.photo)
					.placeholder(R.drawable.sprecher_no_image_slider)
					.centerCrop()
					.resize(ViewUtil.pxFromDp(72, getContext()), ViewUtil.pxFromDp(72, getContext()))
					.into(viewHolder.logo);

			// A listener is set on every bind, replacing the one from the row's earlier person
			// when the row is recycled.
			viewHolder.speakerItem.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					AnalyticsHelper.detailSpeakerTrack(trackType);
					// expandTemplate replaces ^1 with the person's id, so id 17 gives the route
					// "speaker/17".
					EventBus.getDefault().post(new RouterEvent(TextUtils.expandTemplate("speaker/^1", String.valueOf(person._id)).toString()));
				}
			});
		}

		@Override
		public int getItemCount() {
			return persons.size();
		}
	}

	/**
	 * Only one view is kept; a later call replaces the earlier one.
	 */
	public void addViewToHide(View viewToHandle) {
		this.viewToHide = viewToHandle;
	}

	@Override
	public void setTrackType(TrackType trackType) {
		this.trackType = trackType;
	}

	@Override
	public TrackType getTrackType() {
		return trackType;
	}
}
