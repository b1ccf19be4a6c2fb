/*
 * Maps one row of the prodcat_product table, which pairs a product_id with a product_category_id
 * under its own _id primary key.
 */
package de.brirevik.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "prodcat_product")
public class ProdcatProduct extends BaseObject {

	@DatabaseField(columnName = "_id", id = true)
	public long _id;

	/**
	 * Boxed Long, so a row may leave either side of the pairing empty.
	 */
	@DatabaseField(columnName = "product_id")
	public Long productId;

	@DatabaseField(columnName = "product_category_id")
	public Long productCategoryId;

}
