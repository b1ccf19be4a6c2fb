/*
 * Builds the product detail view as a fixed stack of child views and fills it from a background
 * load. init adds eight children at fixed indexes, and onFinishInflate wraps three of them in view
 * holders. The fragment registers this class as the LoaderCallbacks for the detail loader. The
 * loader reads the product, its exhibitor's booth and its exhibitor's contact persons.
 * onLoadFinished then fills the title, description, exhibitor link, bookmark icon, action sheet,
 * contact list and map bubble, tagging them with "product/" track types built from the product id.
 */
package de.brirevik.screens.product.container;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import de.BaseAsyncTaskLoader;
import de.BookmarkHelper;
import de.greenrobot.event.EventBus;
import de.brirevik.BaseDetail;
import de.brirevik.analytics.TrackType;
import de.brirevik.cebit.R;
import de.brirevik.data.dao.BoothDAO;
import de.brirevik.data.dao.ExhibitorDAO;
import de.brirevik.data.dao.PersonDAO;
import de.brirevik.data.dao.ProductDAO;
import de.brirevik.data.model.Booth;
import de.brirevik.data.model.Exhibitor;
import de.brirevik.data.model.Person;
import de.brirevik.data.model.Product;
import de.brirevik.data.util.Logs;
import de.brirevik.data.util.ViewUtil;
import de.brirevik.map.MapWrapper;
import de.brirevik.router.RouterEvent;
import de.brirevik.ui.BubbleView;
import de.brirevik.ui.ContactPersonListView;
import de.brirevik.ui.DetailFunctionView;
import de.brirevik.ui.ExpandableTextView;
import de.brirevik.ui.MarginView;
import de.brirevik.ui.SingleLinkView;
import de.brirevik.ui.actionsheet.ActionSheet;
import de.brirevik.ui.actionsheet.ActionSheetFactory;
import de.brirevik.util.CommonUtil;
import de.brirevik.util.StringUtils;
import de.brirevik.util.ViewGroupUtils;

import java.util.Iterator;

public class ProductDetail extends BaseDetail implements LoaderManager.LoaderCallbacks<Object> {
	
	/**
	 * Each constant is both the index passed to addChildView in init and the index read by
	 * getChildAt in onFinishInflate, so the two must stay in step. For example, DETAIL_DESCRIPTION
	 * = 3 must point at the properties layout, the fourth child added.
	 */
	private static final int DETAIL_TITLE = 0;
	private static final int DETAIL_FUNCTION = 1;
	private static final int MARGIN_ONE = 2;
	private static final int DETAIL_DESCRIPTION = 3;
	private static final int MARGIN_TWO = 4;
	private static final int DETAIL_EXHIBITOR_LINK = 5;
	private static final int MARGIN_THREE = 6;
	private static final int DETAIL_CONTACT = 7;

	/**
	 * The holders are created in onFinishInflate and dereferenced in setProductDetail, so loaded
	 * content must not arrive before inflation finishes.
	 */
	private DetailPropertiesViewHolder detailPropertiesViewHolder;
	private DetailFunctionView.DetailFunctionViewHolder detailFunctionViewHolder;
	private DetailTitleViewHolder detailTitleViewHolder;
	/**
	 * Kept as fields because setExhibitorLinkView shows or hides this margin and the link
	 * together, and onLoadFinished feeds the contact view.
	 */
	private MarginView marginThree;
	private SingleLinkView exhibitorLinkView;
	private ContactPersonListView contactPersonView;

	public ProductDetail(Context context) {
		super(context);
	}

	public ProductDetail(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProductDetail(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void init() {
		super.init();
		// add new elements

		View titleView = inflate(getContext(), R.layout.custom_product_detail_title_layout, null);
		addChildView(titleView, DETAIL_TITLE);

		DetailFunctionView detailfunctionView = new DetailFunctionView(getContext());
		addChildView(detailfunctionView, DETAIL_FUNCTION);

		MarginView marginView = new MarginView(getContext());
		marginView.setAttributeSet(R.color.transparent, -1, (int) getContext().getResources().getDimension(R.dimen.extra_large_view_margin));
		addChildView(marginView, MARGIN_ONE);

		View detailPropertiesView = inflate(getContext(), R.layout.custom_detail_properties_layout, null);
		addChildView(detailPropertiesView, DETAIL_DESCRIPTION);

		MarginView marginView1 = new MarginView(getContext());
		marginView1.setAttributeSet(R.color.transparent, -1, (int) getContext().getResources().getDimension(R.dimen.extra_large_view_margin));
		addChildView(marginView1, MARGIN_TWO);

		exhibitorLinkView = new SingleLinkView(getContext());
		exhibitorLinkView.setBorderVisibility(0);
		addChildView(exhibitorLinkView, DETAIL_EXHIBITOR_LINK);

		// This third spacer uses the medium margin instead of the extra large one, and it
		// disappears together with the exhibitor link.
		marginThree = new MarginView(getContext());
		marginThree.setAttributeSet(R.color.transparent, -1, (int) getContext().getResources().getDimension(R.dimen.medium_view_margin));
		addChildView(marginThree, MARGIN_THREE);

		contactPersonView = new ContactPersonListView(getContext());
		addChildView(contactPersonView, DETAIL_CONTACT);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();

		// getChildAt assumes the children from init sit at these indexes in order; any child
		// inserted before them would shift every holder onto the wrong view.
		detailTitleViewHolder = new DetailTitleViewHolder(getChildAt(DETAIL_TITLE));
		detailPropertiesViewHolder = new DetailPropertiesViewHolder(getChildAt(DETAIL_DESCRIPTION));
		detailFunctionViewHolder = new DetailFunctionView.DetailFunctionViewHolder(getChildAt(DETAIL_FUNCTION));
	}

	// data loader
	@Override
	public Loader<Object> onCreateLoader(int loaderId, Bundle bundle) {
		// The bundle must hold "id" as a decimal string, so "42" gives 42L. A missing or
		// non-numeric value throws here, outside the try below.
		final Long id = Long.valueOf(bundle.getString("id"));

		BaseAsyncTaskLoader loader = null;

		// The try covers only the creation of the loader; an exception there is logged and null is
		// returned.
		try {
			loader = new BaseAsyncTaskLoader<Object>(getContext()) {
				@Override
				public Object loadInBackground() {
					// load product
					ProductDetailObject productDetailObject = new ProductDetailObject();
					// If no product is found, the steps below are skipped and the result carries
					// only nulls.
					productDetailObject.product = ProductDAO.instance(getContext()).getProduct(id);
					// load exhibitor and booth
					Exhibitor exhibitor = null;
					// exhibitorID is stored as a string and parsed to a long. The booth is looked
					// up only when the exhibitor row exists and has a boothID.
					if (productDetailObject.product != null && !StringUtils.isEmpty(productDetailObject.product.exhibitorID)) {
						exhibitor = ExhibitorDAO.instance(getContext()).getExhibitor(Long.valueOf(productDetailObject.product.exhibitorID));
					}

					if (exhibitor != null && exhibitor.boothID != null) {
						productDetailObject.booth = BoothDAO.instance(getContext()).getBooth(exhibitor.boothID);
					}

					// load exhibitor persons
					if (productDetailObject.product != null && !StringUtils.isEmpty(productDetailObject.product.exhibitorID)) {
						productDetailObject.persons = PersonDAO.instance(getContext()).getPersonByExhibitor(Long.valueOf(productDetailObject.product.exhibitorID));
					}

					// return contents
					return productDetailObject;
				}
			};
		} catch (Exception ex) {
			Logs.e(ex);
		}

		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Object> loader, Object data) {
		if (data != null) {
			ProductDetailObject productDetailObject = (ProductDetailObject) data;

			// set content
			if (productDetailObject.product != null)
				setProductDetail(productDetailObject.product);

			// create map bubble
			showMapBubble(productDetailObject);

			// set persons; a product that was not found has none and no track type
			if (productDetailObject.product != null)
				contactPersonView.setTrackType(new TrackType("product/", productDetailObject.product.getId().longValue()));
			// Called even when persons is null, which happens when there is no product or no
			// exhibitor id.
			contactPersonView.setContactDetail(productDetailObject.persons);

		}
	}

	@Override
	public void onLoaderReset(Loader<Object> loader) {

	}

	protected void showMapBubble(ProductDetailObject pdo) {
		// mapOverlayLayout is the overlay the fragment passed in through setMapLabelOverlayLayout.
		// The bubble is skipped while it is missing or the product was not found.
		if (mapOverlayLayout != null && pdo.product != null) {
			// Clearing first means a reload replaces the bubble instead of stacking another one.
			mapOverlayLayout.removeAllChildren();

			// create bubble
			BubbleView bubbleView = new BubbleView(getContext());
			bubbleView.setLocationText(CommonUtil.createLocationText(pdo.product.areaName, pdo.product.poiName, getContext().getString(R.string.map_bubble_location_not_set)));
			bubbleView.startNavigation.setTarget(pdo.booth, new TrackType("product/", pdo.product._id));

			// place the bubble in the center of the overlay
			MapWrapper.Vec3 pixelLocation = new MapWrapper.Vec3(mapOverlayLayout.getWidth() / 2.0f, mapOverlayLayout.getHeight() / 2.0f, 1.0f);
			// The product id serves as the child id, with 1 used when the id is null.
			mapOverlayLayout.addChild(bubbleView, pdo.product.getId() == null ? 1L : pdo.product.getId().longValue(), 3L, pixelLocation.getX(), pixelLocation.getY(), pixelLocation.getZ());

			mapOverlayLayout.updateChildren();
		}
	}

	/**
	 * Carries the background results to onLoadFinished; product, booth and persons may each be
	 * null.
	 */
	public class ProductDetailObject {
		public Product product;
		public Booth booth;
		public Iterator<Person> persons;
	}

	/**
	 * Runs after each load and again on action_close; each call also installs a new click listener
	 * bound to this product.
	 */
	private void setProductDetail(final Product product) {
		// set tracking type
		setTrackType(new TrackType("product/", product.getId().longValue()));

		// exhibitorName fills the company label, and the two project fields are ints that
		// setContent treats as flags.
		detailTitleViewHolder.setContent(product.name, // title
				product.exhibitorName, // title 2
				product.category, // subtitle
				product.logo, // logo
				product.feProject, // fe project flag
				product.premierProject // premier project
		);

		// set description
		contactPersonView.setTrackType(new TrackType("product/", product.getId().longValue()));
		// setContent passes the inherited trackType on to the description view.
		detailPropertiesViewHolder.setContent(getContext().getString(R.string.product_detail_profile_header), // header
				product.description); // description

		// set exhibitor link
		setExhibitorLinkView(product._id, product.exhibitorID);

		// set detail functions
		BookmarkHelper.setBookmarkIcon(3, detailFunctionViewHolder.functionBookmarkIcon, product, false, getContext());
		
		// The listener captures this product, so the action sheet always acts on the product shown
		// when it was last set.
		detailFunctionViewHolder.functionMoreIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				// create the action sheet
				ActionSheet actionSheet = ActionSheetFactory.createActionSheet(getContext(), product, 8, null);
				actionSheet.setOnDismissListener(new ActionSheet.OnActionSheetDismissListener() {

					@Override
					public void onActionSheetDismissed(int selectedItemId) {
						switch (selectedItemId) {
							// Alert and note share one path: the parent fragment travels with the
							// event, and ProductDetailFragment reloads the detail when an alert or
							// note result comes back. Nothing is posted without a parent fragment.
							case R.id.action_alert:
							case R.id.action_note:
								// send the alert or note event to the router
								if (getParentFragment() != null) {
									Bundle fallback = new Bundle();
									fallback.putLong("com.prisaza.dm.dmvenue.domain.Product", product.getId());
									fallback.putInt("type", 3);
									
									EventBus.getDefault().post(new RouterEvent(selectedItemId == R.id.action_alert ? "alert" : "note", getParentFragment(), fallback));
								}
								break;
							case R.id.action_share:
								onShareClick(v, product);
								break;
							case R.id.action_close:
								// Closing redraws the detail from the same product, which also
								// refreshes the bookmark icon.
								setProductDetail(product);
								break;
						}
					}
				});

				actionSheet.show();
			}
		});
	}

	private void setExhibitorLinkView(long productID, String exhibitorID) {
		// The link target comes from a template, so exhibitorID "17" gives "exhibitor/17". An
		// empty or null id hides the link and its margin instead, and GONE frees their space.
		if (!StringUtils.isEmpty(exhibitorID)) {
			marginThree.setVisibility(VISIBLE);
			exhibitorLinkView.setVisibility(VISIBLE);

			exhibitorLinkView.setLinkText(R.string.product_detail_exhibitor_header);
			exhibitorLinkView.setLink(TextUtils.expandTemplate("exhibitor/^1", String.valueOf(exhibitorID)).toString());
			exhibitorLinkView.setTrackType(new TrackType("product/", productID, 0));

		} else {
			marginThree.setVisibility(GONE);
			exhibitorLinkView.setVisibility(GONE);
		}
	}

	private void onShareClick(final View v, final Product product) {
		// create share intent
		final Intent intent= new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, TextUtils.expandTemplate(getResources().getString(R.string.action_sheet_share_subject_product), product.name, product.exhibitorName).toString());

		// prepare url
		String url = "";
		// legacyId is split on '#', and only a result of exactly two parts builds a URL. For
		// "A#B", "A" looks up the exhibitor whose directLink fills the second format argument, and
		// "B" fills the first. Any other shape leaves url empty.
		String[] linkArray = product.legacyId.split("#");
		if (linkArray.length == 2) {
			url = getResources().getString(R.string.action_sheet_share_product_url, new String[] { linkArray[1], ExhibitorDAO.instance(getContext()).getExhibitorByProduct(linkArray[0]).directLink });
		}

		// ^1 takes the exhibitor name and ^2 the URL, which is empty when no link could be built.
		intent.putExtra(android.content.Intent.EXTRA_TEXT , TextUtils.expandTemplate(getResources().getString(R.string.action_sheet_share_message_product), product.exhibitorName, url).toString());

		// start
		getContext().startActivity(Intent.createChooser(intent, "Teilen über"));
	}

	// parts of ui
	
	class DetailPropertiesViewHolder {
		/**
		 * Bound from the properties layout; see the constructor for the spacing set once on
		 * creation.
		 */
		@InjectView(R.id.detail_description) ExpandableTextView detailDescription;
		@InjectView(R.id.detail_description_header) TextView detailDescriptionTitle;

		public DetailPropertiesViewHolder(View view) {
			ButterKnife.inject(this, view);
			// Adds 10 dp of extra line spacing, converted to pixels for the screen's density.
			detailDescription.setLineSpacingExtra(ViewUtil.pxFromDp(10, getContext()));
		}

		public void setContent(String title, String content) {
			detailDescriptionTitle.setText(title);
			detailDescription.setText(content);
			// Reads the inherited trackType at call time, so it must be set before this runs.
			detailDescription.setTrackType(trackType);
		}
	}

	/**
	 * Wraps the title layout; the fields are bound once in the constructor and refilled on every
	 * setContent call.
	 */
	class DetailTitleViewHolder {
		@InjectView(R.id.product_detail_title_name_text) TextView productName;
		@InjectView(R.id.product_detail_title_category_text) TextView productCategory;
		@InjectView(R.id.product_detail_title_company_text) TextView productCompany;
		@InjectView(R.id.product_detail_title_photo) ImageView productPhoto;
		@InjectView(R.id.product_detail_title_fe_project) TextView productFE;
		@InjectView(R.id.product_detail_title_premier_project) TextView productPremier;

		public DetailTitleViewHolder(View view) {
			ButterKnife.inject(this, view);
		}

		/**
		 * The three texts pass through StringUtils.formatString. Each flag shows its label for any
		 * non-zero value and hides it for 0.
		 */
		public void setContent(String productName, String productCompany, String productCategory, String productPhoto, int productFE, int productPremier) {
			this.productName.setText(StringUtils.formatString(productName));
			this.productCompany.setText(StringUtils.formatString(productCompany));
			this.productCategory.setText(StringUtils.formatString(productCategory));

			if (productFE != 0)
				this.productFE.setVisibility(View.VISIBLE);
			else
				this.productFE.setVisibility(View.GONE);

			if (productPremier != 0)
				this.productPremier.setVisibility(View.VISIBLE);
			else
				this.productPremier.setVisibility(View.GONE);

			// TextUtils.isEmpty treats null as empty, so a missing logo hides the image and takes
			// away its space.
			if (!TextUtils.isEmpty(productPhoto)) {
				this.productPhoto.setVisibility(View.VISIBLE);
				ViewGroupUtils.setProfileImage(getContext(), this.productPhoto, productPhoto);
			} else
				this.productPhoto.setVisibility(View.GONE);

		}
	}
}
