/*
 * Queries products through the ORMLite helper: by exhibitor, the other products of the same
 * exhibitor, a full-text search with filters, bookmarked products, a single product, and category
 * listings built in raw SQL. Most list methods return iterators or raw results that hold open
 * cursors, so callers must close them. One lazily created instance holds the application context.
 * Errors are printed or logged, and the caller then gets null.
 */
package de.brirevik.data.dao;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import de.brirevik.data.database.DmagOrmLiteSqliteHelper;
import de.brirevik.data.model.IFilter;
import de.brirevik.data.model.Product;
import de.brirevik.data.model.ProductFT;
import de.brirevik.data.model.ProductWithCategory;
import de.brirevik.data.util.Logs;

import java.sql.SQLException;
import java.util.List;

public class ProductDAO extends AbstractDAO {

    private static final String TAG = "ProductDAO";

    /**
     * Created on the first instance() call and shared by all later callers.
     */
    private static ProductDAO instance;

    private ProductDAO(Context context) {
        super(context);
    }

    public final static ProductDAO instance(Context context) {
        if (instance == null) {
            instance = new ProductDAO(context.getApplicationContext());
        }
        return instance;
    }

    public CloseableIterator<Product> getProductListByExhibitor(long exhibitorID) {
        CloseableIterator<Product> list = null;
        try {
            DmagOrmLiteSqliteHelper helper = DmagOrmLiteSqliteHelper.instance(context);
            RuntimeExceptionDao<Product, Long> productDao = helper.getProductDao();
            QueryBuilder<Product, Long> qb = productDao.queryBuilder();
            Where where = qb.where();
			where.raw("exhibitor_id = " + exhibitorID);
            // NOCASE sorts product names without regard to ASCII letter case.
            qb.orderByRaw("name COLLATE NOCASE");
            list = productDao.iterator(qb.prepare());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public CloseableIterator<Product> getProductListByProduct(long productID, boolean excludeProduct) {
        CloseableIterator<Product> list = null;
        try {
            // The reference product is read first to find its exhibitor. A missing product, or an
            // exhibitorID holding the text "null", leaves the result null.
            Product product = getProduct(productID);
            if (product != null && !product.exhibitorID.equals("null") ) {
                DmagOrmLiteSqliteHelper helper = DmagOrmLiteSqliteHelper.instance(context);
                RuntimeExceptionDao<Product, Long> productDao = helper.getProductDao();
                QueryBuilder<Product, Long> qb = productDao.queryBuilder();
                Where where = qb.where();
                where.eq("exhibitor_id", product.exhibitorID);

                // For example, if the exhibitor has products 5, 7 and 9 and productID is 7,
                // excluding it yields 5 and 9 in name order.
                if (excludeProduct) {
                    where.and().ne("_id", productID);
                }
                qb.orderByRaw("name COLLATE NOCASE");
                list = productDao.iterator(qb.prepare());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public CloseableIterator<Product> getProductList(String search, List<IFilter> filterList) {
        CloseableIterator<Product> list = null;
        try {
            DmagOrmLiteSqliteHelper helper = DmagOrmLiteSqliteHelper.instance(context);
            RuntimeExceptionDao<Product, Long> productDao = helper.getProductDao();
            QueryBuilder<Product, Long> qb = productDao.queryBuilder();
            // where is null when search is empty and is passed to DAOHelper.applyFilter as it is.
            Where where = addSearch(search, qb);
            DAOHelper.applyFilter(filterList, qb, where, context);
            qb.orderByRaw("name COLLATE NOCASE");
            Logs.e("query:" + qb.toString());
            list = productDao.iterator(qb.prepare());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public CloseableIterator<Product> searchBookmark() {
        CloseableIterator<Product> list = null;
        try {
            DmagOrmLiteSqliteHelper helper = DmagOrmLiteSqliteHelper.instance(context);
            RuntimeExceptionDao<Product, Long> productDao = helper.getObjectDao(Product.class);
            QueryBuilder<Product, Long> qb = productDao.queryBuilder();
            // BookmarkDAO adds the conditions on qb that limit it to bookmarked entries of the
            // given type name.
            BookmarkDAO.instance(context).searchBookmarkByType("com.prisaza.dm.dmvenue.domain.Product", qb, null);
            qb.orderByRaw("name COLLATE NOCASE");
            Logs.e("query:" + qb.toString());

            list = productDao.iterator(qb.prepare());
        } catch (Exception e) {
            Logs.e(TAG, e.getMessage());
        }
        return list;
    }


    public CloseableIterator<Product> searchBookmark(List<IFilter> filterList) {
        CloseableIterator<Product> list = null;
        try {
            DmagOrmLiteSqliteHelper helper = DmagOrmLiteSqliteHelper.instance(context);
            RuntimeExceptionDao<Product, Long> productDao = helper.getObjectDao(Product.class);
            QueryBuilder<Product, Long> qb = productDao.queryBuilder();
            // Same as searchBookmark(), with filterList also applied by BookmarkDAO.
            BookmarkDAO.instance(context).searchBookmarkByTypeAndFilter("com.prisaza.dm.dmvenue.domain.Product", qb, filterList);
            qb.orderByRaw("name COLLATE NOCASE");

            list = productDao.iterator(qb.prepare());
        } catch (Exception e) {
            Logs.e(TAG, e.getMessage());
        }
        return list;
    }

    /**
     * Returns null for an empty search. Otherwise it returns qb's Where, restricted to ids from a
     * prefix MATCH on products_ft. For example, "lamp" becomes 'searchtext:lamp*'.
     */
    private Where addSearch(String search, QueryBuilder<Product, Long> qb) throws SQLException {

        Where where = null;
        if (!TextUtils.isEmpty(search)) {
            DmagOrmLiteSqliteHelper helper = DmagOrmLiteSqliteHelper.instance(context);
            RuntimeExceptionDao<ProductFT, Long> exhibitorFTDao = helper.getProductFTDao();
            QueryBuilder<ProductFT, Long> searchQb = exhibitorFTDao.queryBuilder();
            searchQb.selectColumns("id");
            Where<ProductFT, Long> searchWhere = searchQb.where();
            searchWhere.raw("products_ft MATCH 'searchtext:" + search.replace("'", "''") + "*'");
            where = qb.where();
            where.in("_id", searchQb);
        }
        return where;
    }


    public Product getProduct(long productID) {
        Product product = null;
        try {
            DmagOrmLiteSqliteHelper helper = DmagOrmLiteSqliteHelper.instance(context);
            RuntimeExceptionDao<Product, Long> productDao = helper.getObjectDao(Product.class);
            QueryBuilder<Product, Long> qb = productDao.queryBuilder();
            Where where = qb.where();
            where.idEq(productID);


            // queryForId looks the row up by its id column and returns null when no product has
            // this id.
            product = productDao.queryForId(productID);

        } catch (Exception e) {
            Logs.e(e.getMessage());
        }
        return product;
    }

	public Product getProductById(long productId) {
		Product product = null;
		try {
			DmagOrmLiteSqliteHelper helper = DmagOrmLiteSqliteHelper.instance(context);
			RuntimeExceptionDao<Product, Long> productDao = helper.getObjectDao(Product.class);
			QueryBuilder<Product, Long> qb = productDao.queryBuilder();
			Where where = qb.where();
			where.raw("_id = " + productId);


            // Returns the first row whose _id equals productId, or null when there is none or the
            // query fails.
            product = qb.queryForFirst();

		} catch (Exception e) {
			Logs.e(e.getMessage());
		}
		return product;
	}

    public String getParentProductCategoryByProductID(long productID) {

        String categories = null;

        try {
            DmagOrmLiteSqliteHelper helper = DmagOrmLiteSqliteHelper.instance(context);
            RuntimeExceptionDao<Product, Long> products = helper.getObjectDao(Product.class);


			// Lists every category label linked to the product through prodcat_product. The
			// product id is bound to the ? placeholder rather than inserted into the text.
			String rawQuery = "SELECT p.id, p.name, p.poi_name, p.area_name, p.exhibitor_short_name, pc.label AS 'product_category' " +
					"FROM products p " +
					"JOIN prodcat_product pp ON pp.product_id = p.id " +
					"JOIN product_categories_ft pc ON pc.id = pp.product_category_id " +
					"WHERE p.id = ? " +
					"ORDER BY pc.label, p.name;";

			GenericRawResults<ProductWithCategory> resultRaw = products.queryRaw(rawQuery,
					new RawRowMapper<ProductWithCategory>() {
						@Override
						public ProductWithCategory mapRow(String[] columnNames, String[] resultColumns) {
							return new ProductWithCategory(Long.parseLong(resultColumns[0]), //p.id,
									resultColumns[1], //p.name,
									resultColumns[2], //p.poi_name,
									resultColumns[3], //p.area_name,
									resultColumns[4], //p.exhibitor_short_name,
									resultColumns[5] //pc.label
							);
						}
					}, String.valueOf(productID)
			);
			for (ProductWithCategory row : resultRaw) {
				// Labels are joined in label order. For example, rows Lighting and Audio give
				// "Audio, Lighting". The result stays null when the product has no category.
				categories = categories == null ? row.productCategory : categories + ", " + row.productCategory;
			}
			// The results are closed once all rows have been read, which releases the cursor.
			resultRaw.close();

        } catch (Exception e) {
            Logs.e(TAG, e.getMessage());
        }
        return categories;
    }

	public GenericRawResults<ProductWithCategory> getProductsInProductCategory(String categoryID) {

		GenericRawResults<ProductWithCategory> resultRaw = null;

		try {
			DmagOrmLiteSqliteHelper helper = DmagOrmLiteSqliteHelper.instance(context);
			RuntimeExceptionDao<Product, Long> products = helper.getObjectDao(Product.class);


			// MATCH runs against the whole product_categories_ft table with a trailing prefix
			// wildcard, and single quotes in categoryID are doubled.
			String rawQuery = "SELECT p.id, p.name, p.poi_name, p.area_name, p.exhibitor_short_name, pc.label AS 'product_category' " +
					"FROM products p " +
					"JOIN prodcat_product pp ON pp.product_id = p.id " +
					"JOIN product_categories_ft pc ON pc.id = pp.product_category_id " +
					"WHERE product_categories_ft MATCH '"+String.valueOf(categoryID).replace("'", "''")+"*' " +
					"ORDER BY pc.label, p.name;";

			resultRaw = products.queryRaw(rawQuery,
					new RawRowMapper<ProductWithCategory>() {
						@Override
						public ProductWithCategory mapRow(String[] columnNames, String[] resultColumns) {
							return new ProductWithCategory(Long.parseLong(resultColumns[0]), //p.id,
									resultColumns[1], //p.name,
									resultColumns[2], //p.poi_name,
									resultColumns[3], //p.area_name,
									resultColumns[4], //p.exhibitor_short_name,
									resultColumns[5] //pc.label
							);
						}
					}
			);

		} catch (Exception e) {
			Logs.e(TAG, e.getMessage());
		}

		// The caller must iterate and close these results. The value is null if the query throws.
		return resultRaw;
	}
}
