/*
 * Draws a column of section titles along the right edge of the list and turns touches there into
 * jumps to a section's first row. The strip shows only while fast scrolling is enabled and the
 * SectionIndexer given to setIndexAdapter holds at least one section. draw splits the padded
 * height evenly among the sections, and scrollToSection maps a touch's y back with the same split,
 * so what is drawn and what is hit stay in step. A down inside the strip is intercepted from the
 * rows, and indexTouched keeps the rest of that gesture on the index until up or cancel.
 */
package de.brirevik.ui.fastscroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

import de.brirevik.cebit.R;

/**
 * RecyclerView with a fast scroll index: the section titles stand in a strip along the right edge,
 * and touching or dragging along the strip scrolls to the section under the finger.
 */
public class IndexableRecylerView extends RecyclerView {

	private boolean fastScrollEnabled = false;
	private SectionIndexer sections;
	/**
	 * Set by a down inside the strip and cleared on up or cancel; while set, every move scrolls
	 * the index, even after the finger leaves the strip.
	 */
	private boolean indexTouched = false;
	private Paint textPaint;
	private int stripWidth;

	public IndexableRecylerView(Context context) {
		super(context);
		initIndex();
	}

	public IndexableRecylerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initIndex();
	}

	public IndexableRecylerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initIndex();
	}

	private void initIndex() {
		stripWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(getResources().getColor(R.color.identity));
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
	}

	/**
	 * While enabled, the strip's width is added to the right padding, so no row lies beneath it.
	 */
	public void setFastScrollEnabled(boolean enabled) {
		if (enabled != fastScrollEnabled) {
			// The padding is changed only when the state really flips, so calling this twice with
			// the same value does not add the strip width twice.
			setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight() + (enabled ? stripWidth : -stripWidth), getPaddingBottom());
			fastScrollEnabled = enabled;
		}
	}

	/**
	 * The indexer is read on every draw and touch, so later changes to it show up.
	 */
	public void setIndexAdapter(SectionIndexer sections) {
		this.sections = sections;
		invalidate();
	}

	private boolean hasIndex() {
		return fastScrollEnabled && sections != null && sections.size() > 0;
	}

	private float getSectionHeight() {
		return (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / sections.size();
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (hasIndex()) {
			float sectionHeight = getSectionHeight();
			float x = getWidth() - stripWidth / 2f;
			// Ascent is negative, so half of descent plus ascent is usually negative; subtracting
			// it moves the baseline down so the text's middle sits on the slot centre. With ascent
			// -11 and descent 3 it is -4, so the baseline lies 4 px below the centre.
			float textOffset = (textPaint.descent() + textPaint.ascent()) / 2;
			for (int i = 0; i < sections.size(); i++) {
				float y = getPaddingTop() + sectionHeight * i + sectionHeight / 2 - textOffset;
				canvas.drawText(sections.get(i).title, x, y, textPaint);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (e.getActionMasked() == MotionEvent.ACTION_DOWN && hasIndex() && e.getX() >= getWidth() - stripWidth) {
			return true;
		}
		return super.onInterceptTouchEvent(e);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				indexTouched = hasIndex() && e.getX() >= getWidth() - stripWidth;
				// fall through
			case MotionEvent.ACTION_MOVE:
				if (indexTouched) {
					scrollToSection(e.getY());
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (indexTouched) {
					indexTouched = false;
					return true;
				}
				break;
		}
		return super.onTouchEvent(e);
	}

	private void scrollToSection(float y) {
		// With 400 px of padded height and 10 sections each slot is 40 px, so a touch 95 px below
		// the top padding gives index 2; touches above or below the strip are clamped to the first
		// or last section.
		int index = (int) ((y - getPaddingTop()) / getSectionHeight());
		index = Math.max(0, Math.min(sections.size() - 1, index));
		((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(sections.get(index).position, 0);
	}
}
