package de.brirevik.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import de.brirevik.cebit.R;

import java.util.LinkedList;
import java.util.List;

/**
 * Lays out filter labels as FilterItemViews in horizontal rows, wrapped by display width. The
 * number of rows can be capped by maxRowCount.
 */
public class HorizontalStaggeredView extends LinearLayout {

	private LinearLayout parentLayout;

	private LinkedList<String> filterTexts = new LinkedList<String>();

	/**
	 * -1 means no row limit. The XML attribute defaults to 2 rows.
	 */
	private int maxRowCount = -1;

	public HorizontalStaggeredView(Context context, int maxRow) {
		super(context);
		this.maxRowCount = maxRow;
		init();
	}

	public HorizontalStaggeredView(Context context) {
		super(context);
		init();
	}

	public HorizontalStaggeredView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadAttributes(context, attrs);
	}

	public HorizontalStaggeredView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadAttributes(context, attrs);
	}

	protected void loadAttributes(Context context, AttributeSet attrs) {
		TypedArray typedArray =
				context.obtainStyledAttributes(attrs, R.styleable.HorizontalStaggeredView);
		maxRowCount = typedArray.getInt(R.styleable.HorizontalStaggeredView_maxRowCount, 2);
		typedArray.recycle();
		init();
	}

	protected void init() {
		ButterKnife.inject(this, this);
		LinearLayout.LayoutParams layoutParams =
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 0, (int) getResources().getDimension(R.dimen.small_view_margin),
				(int) getResources().getDimension(R.dimen.small_view_margin));
		parentLayout = new LinearLayout(getContext());
		parentLayout.setLayoutParams(layoutParams);
		parentLayout.setOrientation(LinearLayout.VERTICAL);
		this.addView(parentLayout);
		generateViews();
	}

	private void generateViews() {
		WindowManager wm =
				(WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		@SuppressWarnings("deprecation")
		Display display = wm.getDefaultDisplay();
		@SuppressWarnings("deprecation")
		int maxWidth = display.getWidth() - 10;
		int widthSoFar = 0;
		if (filterTexts.size() > 0) {
			LinearLayout llAlso = generateSubParent();
			parentLayout.addView(llAlso);
			for (String samItem : filterTexts) {
				FilterItemView childView = generateChildView(samItem);
				widthSoFar += childView.getMeasuredWidth();
				// Example: maxWidth 1070, row at 1000, next child 100 gives 1100, so the child
				// starts a new row and widthSoFar becomes 100.
				if (widthSoFar >= maxWidth) {
					// When the row limit is reached, this item and all later ones are not shown.
					if (isMaxRowCountReached())
						break;
					llAlso = generateSubParent();
					parentLayout.addView(llAlso);
					llAlso.addView(childView);
					widthSoFar = childView.getMeasuredWidth();
				}
				else {
					llAlso.addView(childView);
				}
			}
		}
	}
	/**
	 * is the maximum number of sub parents reached?
	 * @return true or false
	 */
	private boolean isMaxRowCountReached() {
		// Counts rows already added to parentLayout.
		return maxRowCount != -1 && parentLayout.getChildCount() >= maxRowCount;
	}

	private LinearLayout generateSubParent() {
		LinearLayout llAlso = new LinearLayout(getContext());
		llAlso.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams layoutParams =
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, (int) getResources().getDimension(R.dimen.small_view_margin), 0, 0);
		llAlso.setLayoutParams(layoutParams);
		return llAlso;
	}

	private FilterItemView generateChildView(String text) {
		FilterItemView childView = new FilterItemView(getContext());
		childView.setContent(text);
		childView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Spec 0 is UNSPECIFIED, so getMeasuredWidth returns the label's natural width.
		childView.measure(0, 0);
		return childView;
	}

	/**
	 * Updates this view
	 */
	public void notifyChanges() {
		// Every change rebuilds all rows from filterTexts.
		parentLayout.removeAllViews();
		generateViews();
	}

	/**
	 * Populates this view with sample test data. Can be used for testing purposes only.
	 */
	public void populateTestData() {
		filterTexts.add("Hall 5");
		filterTexts.add("Hall 25");
		filterTexts.add("Convention");
		filterTexts.add("Hall 13");
		filterTexts.add("Cloud & Internet Security");
		filterTexts.add("Securitysysteme für Kommunikationsanlagen; sonstige");
		filterTexts.add("Personal Firewall");
		filterTexts.add("Human Resources (Software & Lösungen)");
		filterTexts.add("Hall 7");
		filterTexts.add("Software & Lösungen für öffentliche Verwaltung");
		notifyChanges();
	}

	/**
	 * Adds a single item to the view
	 * @param item
	 */
	public void addItem(String item) {
		filterTexts.add(item);
		notifyChanges();
	}

	/**
	 * Adds a item at a specific index Tip: Only add items at indices which are less than
	 * current item count e.g. you may not add item at index 5 if the maximum index of this
	 * view is 3
	 * @param index
	 * @param item
	 */
	public void addItem(int index, String item) {
		// An index equal to the size is ignored. A negative index makes LinkedList throw.
		if (index < filterTexts.size()) {
			filterTexts.add(index, item);
			notifyChanges();
		}
	}

	/**
	 * Adds a collection of items in one go Tip: This removes any other view item, if they
	 * are present at runtime
	 * @param items
	 */
	public void addAll(List<String> items) {
		// Replaces the current items rather than appending.
		filterTexts.clear();
		filterTexts.addAll(items);
		notifyChanges();
	}

	/**
	 * Adds a new item at first
	 * @param item
	 */
	public void addItemAtFirst(String item) {
		filterTexts.addFirst(item);
		notifyChanges();
	}

	/**
	 * Adds a new item at last
	 * @param item
	 */
	public void addItemAtLast(String item) {
		filterTexts.addLast(item);
		notifyChanges();
	}

	/**
	 * Removes an item from the view
	 * @param item
	 *            The item to remove
	 */
	public void removeItem(String item) {
		// Only the first equal item is removed.
		if (filterTexts.contains(item)) {
			filterTexts.remove(item);
			notifyChanges();
		}
	}

	/**
	 * Removes an item at a specified index
	 * @param index
	 *            The index of the item to remove
	 */
	public void removeItem(int index) {
		// Out-of-range upper indices are ignored. Negative ones make LinkedList throw.
		if (index < filterTexts.size()) {
			filterTexts.remove(index);
			notifyChanges();
		}
	}

	/**
	 * Removes all the items added to this view
	 */
	public void removeAll() {
		filterTexts.clear();
		notifyChanges();
	}

	/**
	 * Returns the number of items added to the view
	 * @return int
	 */
	public int getItemCount() {
		return filterTexts.size();
	}

}
