/*
 * Counts the active bookmarks of each kind (exhibitor, event and product) and how many of them are
 * marked visited. It shows both numbers in three blocks that share the same inner ids. init
 * inflates the layout, binds the fields, resolves the count views inside each block, then fills
 * everything with setTexts. update reruns setTexts, which StatisticView does on every updateView.
 */
package de.brirevik.screens.myfair.container.statistic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import de.brirevik.cebit.R;
import de.brirevik.data.dao.BookmarkDAO;
import de.brirevik.data.model.Bookmark;

public class VisitedView extends LinearLayout {
	@InjectView(R.id.item_header_headline)  TextView sectionHeader;
    @InjectView(R.id.exhibitor)             TextView exhibitor;
    @InjectView(R.id.event)                 TextView event;
    @InjectView(R.id.product)               TextView product;
    @InjectView(R.id.exhibitor_block)       RelativeLayout exhibitorBlock;
    @InjectView(R.id.event_block)           RelativeLayout eventBlock;
    @InjectView(R.id.product_block)         RelativeLayout productBlock;
    
    /**
     * These fields have no annotation because visited_count and bookmarked_count appear in every
     * block; each one is found by searching within its own block.
     */
    TextView exhibitorsVisited;
    TextView exhibitorsBookmarked;
    TextView eventsVisited;
    TextView eventsBookmarked;
    TextView productsVisited;
    TextView productsBookmarked;

    public VisitedView(Context context) {
        super(context);
        init();
    }

    public VisitedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VisitedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressWarnings("deprecation")
	protected void init() {
        // inflate with a non-null root returns that root, so view is this layout itself.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.customview_visited, this);
        ButterKnife.inject(this, this);
        // Searching inside the block first picks that block's count view. A lookup on the whole
        // layout would return only the first match.
        exhibitorsVisited = (TextView) view.findViewById(R.id.exhibitor_block).findViewById(R.id.visited_count);
        exhibitorsBookmarked = (TextView) view.findViewById(R.id.exhibitor_block).findViewById(R.id.bookmarked_count);
        eventsVisited = (TextView) view.findViewById(R.id.event_block).findViewById(R.id.visited_count);
        eventsBookmarked = (TextView) view.findViewById(R.id.event_block).findViewById(R.id.bookmarked_count);
        productsVisited = (TextView) view.findViewById(R.id.product_block).findViewById(R.id.visited_count);
        productsBookmarked = (TextView) view.findViewById(R.id.product_block).findViewById(R.id.bookmarked_count);

        setTexts();
    }

    public void update() {
        setTexts();
    }

    protected void setTexts() {
        sectionHeader.setText(getResources().getString(R.string.myvenue_evaluation_section_visits));

        exhibitor.setText(getResources().getString(R.string.myvenue_evaluation_header_exhibitor));
        event.setText(getResources().getString(R.string.myvenue_evaluation_header_event));
        product.setText(getResources().getString(R.string.myvenue_evaluation_header_product));

        // The counters start at zero on every call, so repeated updates recount from scratch
        // instead of adding to earlier totals.
        int countExhibitorVisited = 0;
        int countExhibitorBookmarked = 0;
        int countEventVisited = 0;
        int countEventBookmarked = 0;
        int countProductVisited = 0;
        int countProductBookmarked = 0;
        // Each active bookmark is counted once. A type number other than 0, 1 or 4 matches no case
        // and is not counted. For example, three exhibitor bookmarks with one visited show 1
        // visited and 3 bookmarked in the exhibitor block.
        for(Bookmark bookmark : BookmarkDAO.instance(getContext()).getBookmarksActive()) {
            // type numbers: 0 exhibitor, 1 product, 4 event
            switch(Bookmark.getTypeAsNumber(bookmark.type)) {
                case 0:
                    ++countExhibitorBookmarked;
                    // Only bookmarked items are counted as visited, so each visited count is never
                    // greater than its bookmarked count.
                    if(bookmark.visited)
                        ++countExhibitorVisited;
                    break;
                case 1:
                    ++countProductBookmarked;
                    if(bookmark.visited)
                        ++countProductVisited;
                    break;
                case 4:
                    ++countEventBookmarked;
                    if(bookmark.visited)
                        ++countEventVisited;
                    break;
            }
        }

        exhibitorsVisited.setText("" + countExhibitorVisited);
        exhibitorsBookmarked.setText("" + countExhibitorBookmarked);
        eventsVisited.setText("" + countEventVisited);
        eventsBookmarked.setText("" + countEventBookmarked);
        productsVisited.setText("" + countProductVisited);
        productsBookmarked.setText("" + countProductBookmarked);
    }
}
