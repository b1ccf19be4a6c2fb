/*
 * Places label views over a map at given pixel positions, anchoring each view's bottom centre on
 * its point. Callers add, move or remove entries in an internal list. The views are only placed
 * again when refreshKids runs: on every removal and on updateChildren, but not on addChild or
 * updateChild. Each refresh sorts entries by depth, detaches all views and re-adds the visible
 * ones, with margins computed from their measured size.
 */
package de.brirevik.map;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MapLabelOverlayLayout extends RelativeLayout {

    /**
     * Entries keep their position and depth even while their views are detached; refreshKids
     * rebuilds the attached views from this list.
     */
    List<Child> myChildren;

    public MapLabelOverlayLayout(Context context) {
        super(context);
        internalInit();
    }

    public MapLabelOverlayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        internalInit();
    }

    public MapLabelOverlayLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        internalInit();
    }

    @TargetApi(21)
    public MapLabelOverlayLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        internalInit();
    }

    /**
     * Only records the entry; it appears after the next refresh. Duplicate id and group pairs are
     * not rejected, and updateChild would then move only the first of them.
     */
    public void addChild(View v, long id, long group_id, float x, float y, float depth) {
        myChildren.add(new Child(v, id, group_id, x, y, depth));
    }

    /**
     * Matches on both id and group_id and changes only the first hit; with no match nothing
     * changes. The new position shows only after updateChildren.
     */
    public void updateChild(long id, long group_id, float x, float y, float depth) {
        int childPositionToChange = -1;
        for (int i = 0; i < myChildren.size(); i++) {
            Child c = myChildren.get(i);
            if (id == c.id && group_id == c.group_id) {
                childPositionToChange = i;
                break;
            }
        }
        if (childPositionToChange >= 0 && childPositionToChange < myChildren.size()) {
            myChildren.get(childPositionToChange).x = x;
            myChildren.get(childPositionToChange).y = y;
            myChildren.get(childPositionToChange).order = depth;
        }
    }

    public void updateChildren() {
        refreshKids();
    }

    /**
     * Matches are gathered first and removed afterwards, so the list is not changed while it is
     * being iterated.
     */
    public void removeChildGroup(long group_id) {
        List<Child> children = new ArrayList<>();
        for (Child c : myChildren) {
            if (group_id == c.group_id) {
                children.add(c);
            }
        }
        myChildren.removeAll(children);
        refreshKids();
    }

    /**
     * Removes the first entry with this id in any group. With no match, remove(null) finds nothing
     * and the layout is still refreshed.
     */
    @Deprecated
    public void removeChild(long id) {
        Child childToRemove = null;
        for (Child c : myChildren) {
            if (id == c.id) {
                childToRemove = c;
                break;
            }
        }
        myChildren.remove(childToRemove);
        refreshKids();
    }

    /**
     * Matches by view equality; with no match the list is unchanged but the layout is refreshed
     * anyway.
     */
    public void removeChild(View view) {
        Child childToRemove = null;
        for (Child c : myChildren) {
            if (view.equals(c.view)) {
                childToRemove = c;
                break;
            }
        }
        myChildren.remove(childToRemove);
        refreshKids();
    }

    public void removeAllChildren() {
        myChildren.clear();
        refreshKids();
    }

    private void internalInit() {
        myChildren = new ArrayList<>();

    }

    /**
     * Uses the current width and height, so before the first layout pass (both 0) every entry with
     * x above 0 is skipped.
     */
    private void refreshKids() {
        int parentWidth = this.getWidth();
        int parentHeight = this.getHeight();

        // Highest order first; views added later draw on top, so the lowest order ends up in
        // front.
        Collections.sort(myChildren);
        removeAllViews();

        for (Child child : myChildren) {
            // A negative order hides an entry, as does an anchor left of, right of or above the
            // parent.
            if (child.order < 0 || child.x < 0 || child.x > parentWidth || child.y < 0) {
                continue;
            }
            // Each entry is measured once with unspecified specs and the size is cached; if the
            // view's content changes later, the first size is still used.
            if (child.width == -1 || child.height == -1) {
                child.view.setLayoutParams(new ViewGroup.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                child.view.measure(0, 0);

                child.width = child.view.getMeasuredWidth();
                child.height = child.view.getMeasuredHeight();
            }

            // Skips entries whose anchor lies more than one label height below the parent's bottom
            // edge.
            if (child.y > parentHeight + child.height) {
                continue;
            }

            // Centres the view on x and puts its bottom at y: x=200, y=300, width 80, height 40
            // gives left 160 and top 260.
            int x = (int) (child.x - child.width / 2f);
            int y = (int) child.y - child.height;

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            params.leftMargin = x;
            params.topMargin = y;
            // Negative right and bottom margins balance the left and top offsets, so a view near
            // an edge keeps its measured size.
            params.rightMargin = -child.width;
            params.bottomMargin = -child.height;

            // addViewInLayout does not request a new layout pass the way addView does; the
            // invalidate below triggers the redraw.
            addViewInLayout(child.view, -1, params);
        }

        invalidate();
    }

    /**
     * One overlay entry. equals compares id and group_id, so removeAll in removeChildGroup matches
     * on both.
     */
    private class Child implements Comparable<Child> {
        View view;
        long id;
        long group_id;
        float x; // in pixels
        float y;
        int width = -1;
        int height = -1;
        float order;

        private Child(View view, long id, long group_id, float x, float y, float order) {
            this.view = view;
            this.id = id;
            this.group_id = group_id;
            this.x = x;
            this.y = y;
            this.order = order;
        }

        @Override
        public int compareTo(@NonNull Child another) {
            // Returns -1 when this order is larger, which gives the descending sort; NaN compares
            // equal to every value.
            return order > another.order ? -1 : (order < another.order ? 1 : 0);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Child child = (Child) o;

            if (id != child.id) return false;
            return group_id == child.group_id;

        }

        @Override
        public int hashCode() {
            // Hashes only the id; children equal by id and group always share it, so hashing
            // agrees with equals.
            return (int) (id ^ (id >>> 32));
        }

        @Override
        public String toString() {
            return "Child{" +
                    "view=" + view +
                    ", id=" + id +
                    ", x=" + x +
                    ", y=" + y +
                    ", order=" + order +
                    '}';
        }
    }
}
