/*
 * Holds a product's display fields together with one category name, built through its constructor
 * and bookmarkable with the same type string as Product.
 */
package de.brirevik.data.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * Carries no DatabaseTable annotation, so nothing in this class ties it to a table; the
 * DatabaseField annotations only name the columns.
 */
public class ProductWithCategory extends BookmarkableDomainObject {

	@DatabaseField(columnName = "_id", id = true)
	public long _id;

	@DatabaseField(columnName = "name")
	public String name;

	@DatabaseField(columnName = "area_name")
	public String areaName;

	@DatabaseField(columnName = "poi_name")
	public String poiName;

	@DatabaseField(columnName = "exhibitor_short_name")
	public String exhibitorShortName;

	@DatabaseField(columnName = "product_category")
	public String productCategory;

	@Override
	public String getBookmarkType() {
		return "com.prisaza.dm.dmvenue.domain.Product";
	}

	@Override
	public String getBookmarkLabel() {
		return name;
	}

	/**
	 * The parameter order puts poiName before areaName, which differs from the field order, so
	 * callers must pass them in that order.
	 */
	public ProductWithCategory(Long productId, String name, String poiName,
			String areaName, String exhibitorShortName, String productCategory) {
		super();
		// Auto-unboxes productId, so passing null throws a NullPointerException.
		this._id = productId;
		this.name = name;
		this.areaName = areaName;
		this.poiName = poiName;
		this.exhibitorShortName = exhibitorShortName;
		this.productCategory = productCategory;
	}

	@Override
	public Long getId() {
		return _id;
	}

}
