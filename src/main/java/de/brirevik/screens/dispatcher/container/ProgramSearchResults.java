/*
 * Shows search results as a list split into sections for talks, exhibitors, speakers, products and
 * products in product categories. A background loader runs one query per section and returns a map
 * of result iterators keyed by section number. When it finishes, the view creates its adapter
 * once, fills each section from its iterator and then shows or hides the empty-result header. Each
 * section keeps at most two results, plus a footer with the total count that opens the full list
 * for that section. Items are addressed by one flat position across the five section lists, and
 * that position drives view types and the sticky section headers.
 */
package de.brirevik.screens.dispatcher.container;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Optional;

import com.j256.ormlite.dao.CloseableIterator;

import de.greenrobot.event.EventBus;
import de.brirevik.BaseList;
import de.brirevik.analytics.AnalyticsHelper;
import de.brirevik.analytics.TrackType;
import de.brirevik.cebit.R;
import de.brirevik.data.dao.DAOHelper;
import de.brirevik.data.dao.EventDAO;
import de.brirevik.data.dao.ExhibitorDAO;
import de.brirevik.data.dao.PersonDAO;
import de.brirevik.data.dao.ProductDAO;
import de.brirevik.data.model.BaseObject;
import de.brirevik.data.model.EventList;
import de.brirevik.data.model.Exhibitor;
import de.brirevik.data.model.IFilter;
import de.brirevik.data.model.Person;
import de.brirevik.data.model.Product;
import de.brirevik.data.model.ProductWithCategory;
import de.brirevik.data.util.DateUtil;
import de.brirevik.router.RouterEvent;
import de.brirevik.screens.search.EmptySearchResultsView;
import de.brirevik.ui.EmptyHeaderView;
import de.brirevik.ui.ViewHeaderLabels;
import de.brirevik.util.StickyRecyclerSectionHeadersDecoration;
import de.brirevik.util.StringUtils;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own loader callback. The search term comes from the loader bundle or from
 * searchText, and the filters come from filterList.
 */
public class ProgramSearchResults extends BaseList implements LoaderManager.LoaderCallbacks {

    /**
     * Passed in the router events that section footer taps post. It stays null unless a caller
     * sets it.
     */
    public Fragment parentFragment;

    /**
     * Created on the first finished load and reused by every later load, so the sticky header
     * decoration is added only once.
     */
    private BaseObjectListAdapter adapter;

    public ProgramSearchResults(Context context) {
        super(context);
    }

    public ProgramSearchResults(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgramSearchResults(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override protected void init(Context context) {
        super.init(context);
    }

    @Override public String getFilterId() {
        return null;
    }

    @Override public void start() {

    }

    /**
     * Stores the bundle in arguments so footer taps can forward the same search to the full lists.
     * The "search" entry wins when a bundle is given; otherwise searchText is used.
     */
    @Override public Loader onCreateLoader(int id, Bundle args) {
        this.arguments = args;
        String searchTerm = args != null ? args.getString("search") : searchText;
        return new SearchListLoader(getContext(), searchTerm, filterList);
    }

    /**
     * Runs on each delivered result. Every section present in the map is replaced, and a section
     * number missing from the map keeps its old content.
     */
    @Override public void onLoadFinished(Loader loader, Object data) {
        if (getAdapter() == null) {
            adapter = new BaseObjectListAdapter(R.layout.item_simple, context);
            addItemDecoration(new StickyRecyclerSectionHeadersDecoration(adapter));
            setAdapter(adapter);
        }

        // Keys are section numbers 0 to 4, matching the adapter's section list indices; each
        // iterator is consumed and closed by populateSection.
        Map<Integer, Iterator<? extends BaseObject>> baseMap = (Map<Integer, Iterator<? extends BaseObject>>) data;
        for (Map.Entry<Integer, Iterator<? extends BaseObject>> entry : baseMap.entrySet()) {
            adapter.populateSection(entry.getKey(), (CloseableIterator<BaseObject>) entry.getValue());
        }
        // Called only after all sections are filled, so the empty check counts the results of
        // every section.
        adapter.handleViewResult();
    }

    @Override public void onLoaderReset(Loader loader) {

    }

    /**
     * Loads the search results for the five sections off the main thread. A new map is built for
     * each load, and iterators that are never delivered are closed here.
     */
    public static class SearchListLoader extends AsyncTaskLoader<Map<Integer, Iterator<? extends BaseObject>>> {

        public static final int ID = R.id.loader_program_search_list;

        protected String search;
        private List<IFilter> filter;
        /**
         * Holds the map of the current load; loadInBackground replaces it each time it runs.
         */
        private Map<Integer, Iterator<? extends BaseObject>> iteratorMap;

        public SearchListLoader(Context context, String search, List<IFilter> filter) {
            super(context);
            this.search = search;
            this.filter = filter;
        }

        /**
         * Runs the five queries in a fixed order: talks sorted by "name", exhibitors, speakers,
         * products, then products in product categories. Each query takes the same search term;
         * the product category query takes no filter list.
         */
        @Override public Map<Integer, Iterator<? extends BaseObject>> loadInBackground() {
            iteratorMap = new HashMap<Integer, Iterator<? extends BaseObject>>();
            try {
            iteratorMap.put(BaseObjectListAdapter.TALK_TYPE_NUMBER, EventDAO.instance(getContext()).getEventList(null, null, null, search, filter, "name"));
            iteratorMap.put(BaseObjectListAdapter.EXHIBITOR_TYPE_NUMBER, ExhibitorDAO.instance(getContext()).getExhibitorList(search, filter));
            iteratorMap.put(BaseObjectListAdapter.SPEAKER_TYPE_NUMBER, PersonDAO.instance(getContext()).getSpeakerList(search, filter).iterator());
            iteratorMap.put(BaseObjectListAdapter.PRODUCT_TYPE_NUMBER, ProductDAO.instance(getContext()).getProductList(search, filter));
            iteratorMap.put(BaseObjectListAdapter.SECTION_PRODUCT_CATEGORIES, ProductDAO.instance(getContext()).getProductsInProductCategory(search).iterator());
            } catch (RuntimeException e) {
                // Iterators opened by earlier queries in this call are closed before the exception
                // is rethrown, so a later failing query leaves none of them open.
                closeIterators(iteratorMap);
                throw e;
            }
            return iteratorMap;
        }

        /**
         * A result produced after cancellation is never handed to the list, so its iterators are
         * closed here instead.
         */
        @Override public void onCanceled(Map<Integer, Iterator<? extends BaseObject>> data) {
            closeIterators(data);
        }

        /**
         * Ignores a null map. Only CloseableIterator values are closed, quietly; any other
         * iterator is skipped.
         */
        private static void closeIterators(Map<Integer, Iterator<? extends BaseObject>> map) {
            if (map == null) {
                return;
            }
            for (Iterator<? extends BaseObject> iterator : map.values()) {
                if (iterator instanceof CloseableIterator) {
                    ((CloseableIterator<?>) iterator).closeQuietly();
                }
            }
        }

        /**
         * The queries run each time loading starts, because delivered iterators are consumed and
         * closed by the list and cannot be shown again.
         */
        @Override protected void onStartLoading() {
            forceLoad();
        }

        /**
         * Cancels a load still in progress; its result then reaches onCanceled and is closed.
         */
        @Override protected void onStopLoading() {
            cancelLoad();
        }
    }

    /**
     * Holds one list per section and presents them end to end as a single flat list. Section
     * indices double as sticky header ids, and the type numbers plus the adapter type offset give
     * the item view types.
     */
    public class BaseObjectListAdapter extends BaseListAdapter<BaseListAdapter.BaseViewHolder, BaseObject> {

        /**
         * Row type numbers; getAdapterTypeOffset is added to them to form view types, and
         * onCreateViewHolder subtracts it again.
         */
        public static final int TALK_TYPE_NUMBER = 0;
        public static final int EXHIBITOR_TYPE_NUMBER = 1;
        /**
         * Type number for the "show all" footer row. It only has to differ from the other type
         * numbers.
         */
        public static final int SECTION_FOOTER_NUMBER = 99;
        public static final int SPEAKER_TYPE_NUMBER = 2;
        public static final int PRODUCT_TYPE_NUMBER = 3;

        /**
         * Indices into sections, in display order. They also match the keys of the loader's map.
         */
        private static final int SECTION_TALKS = 0;
        private static final int SECTION_EXHIBITORS = 1;
        private static final int SECTION_SPEAKERS = 2;
        private static final int SECTION_PRODUCTS = 3;
        private static final int SECTION_PRODUCT_CATEGORIES = 4;

        /**
         * Results shown per section before a footer with the total count is added.
         */
        private static final int MAX_ITEMS_PER_SECTION = 2;
        private static final int SECTION_COUNT = 5;

        /**
         * Always holds SECTION_COUNT lists, because createSections builds five and populateSection
         * only replaces entries.
         */
        private ArrayList<ArrayList<BaseObject>> sections;

        /**
         * Created on the first empty result and reused afterwards, so header checks compare
         * against the same view.
         */
        protected EmptySearchResultsView emptySearchResultsView;

        public BaseObjectListAdapter(int itemViewResourceId, Context context) {
            super(itemViewResourceId);
            this.context = context;
            createSections();
        }

        /**
         * Resets every section to empty without notifying the RecyclerView.
         */
        public void clearItems() {
            createSections();
        }

        private void createSections() {
            sections = new ArrayList<ArrayList<BaseObject>>();
            for (int i = 0; i < SECTION_COUNT; i++) {
                sections.add(new ArrayList<BaseObject>());
            }
        }

        /**
         * Replaces one section with at most two results from the iterator, plus a footer when more
         * results remain, then closes the iterator.
         */
        private void populateSection(int sectionNumber, CloseableIterator<BaseObject> iterator) {
            ArrayList<BaseObject> objects = new ArrayList<BaseObject>();
            int i = 0;
            // hasNext is checked before the counter, so no item is taken past the limit. With 5
            // results, items 1 and 2 are added; on the third pass i is 2, so 2 < 2 fails and next
            // is not called.
            while (iterator.hasNext() && i++ < MAX_ITEMS_PER_SECTION) {
                objects.add(iterator.next());
            }
            // True only when the query returned more than MAX_ITEMS_PER_SECTION rows, so exactly
            // two results get no footer. The total count comes from DAOHelper.getCount on the same
            // iterator.
            if (iterator.hasNext()) {
                int totalCount = DAOHelper.instance(getContext()).getCount(iterator);
                String text = "";
                switch (sectionNumber) {
                    case SECTION_TALKS:
                        text = context.getResources().getString(R.string.program_search_showall_events);
                        break;
                    case SECTION_EXHIBITORS:
                        text = context.getResources().getString(R.string.program_search_showall_exhibitor);
                        break;
                    case SECTION_SPEAKERS:
                        text = context.getResources().getString(R.string.program_search_showall_speaker);
                        break;
                    case SECTION_PRODUCTS:
                        text = context.getResources().getString(R.string.program_search_showall_products);
                        break;
                    case SECTION_PRODUCT_CATEGORIES:
                        text = context.getResources().getString(R.string.program_search_showall_products_in_productcategories);
                        break;
                }

                // The footer is stored as the section's last element; isLastItemInSection and
                // getItemViewType depend on it being last. An unknown section number gives it
                // empty text.
                objects.add(new SectionFooter(text, totalCount, sectionNumber));

            }
            // The iterator is closed even when fewer than two rows were read. A close failure is
            // only printed and the section is still replaced.
            try {
                iterator.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            // Replaces the whole section, so results from an earlier search in this section are
            // dropped.
            sections.set(sectionNumber, objects);
        }

        /**
         * Zero results across all sections puts the empty-results view first among the headers, at
         * most once, and turns fast scroll off. Any result removes that view and turns fast scroll
         * on. The whole list is refreshed in both cases.
         */
        public void handleViewResult() {
            if (getObjectItemCount() == 0) {
                if (emptySearchResultsView == null) {
                    emptySearchResultsView = new EmptySearchResultsView(context);
                }
                if (!getHeaders().contains(emptySearchResultsView)) {
                    addHeaderViewToFirst(emptySearchResultsView);
                }
                setFastScrollEnabled(false);
            } else {
                if (getHeaders().contains(emptySearchResultsView)) {
                    removeHeaderView(emptySearchResultsView);
                }
                setFastScrollEnabled(true);
            }
            this.notifyDataSetChanged();
        }

        /**
         * Returns the index of the first section that holds an equal object, or -1 when none does.
         * Because matching uses equals, an object equal to one in an earlier section is reported
         * in that earlier section.
         */
        private int getSectionForItem(BaseObject item) {
            for (int j = 0; j < sections.size(); j++) {
                ArrayList<BaseObject> section = sections.get(j);
                if (section.lastIndexOf(item) != -1) {
                    return j;
                }
            }
            return -1;
        }

        /**
         * Walks the sections, keeping index as the flat position where the current section starts.
         * With section sizes 3, 0 and 2, position 4 skips section 0 (positions 0 to 2) and the
         * empty section 1, then returns section 2 item 4 - 3 = 1. A position past the last item
         * returns null.
         */
        private BaseObject getItemAtPosition(int position) {
            BaseObject returnItem = null;
            int index = 0;
            int j = 0;
            while (index <= position && j < sections.size()) {
                ArrayList<BaseObject> section = sections.get(j);
                if (position >= index && position <= (index + section.size() - 1)) {
                    returnItem = section.get(position - index);
                    break;
                }
                index = index + section.size();
                j++;
            }
            return returnItem;
        }

        /**
         * Finds the item's section by equals. If that section ends with a footer, the last real
         * result is at size - 2; otherwise the section's last element is compared with the item.
         * The scan stops only on a true result.
         */
        private boolean isLastItemInSection(BaseObject item) {
            boolean isLast = false;
            for (int i = 0; i < sections.size(); i++) {
                ArrayList<BaseObject> section = sections.get(i);
                int itemIndex = section.lastIndexOf(item);
                if (itemIndex != -1) {
                    BaseObject lastItem = section.get(section.size() - 1);
                    if (lastItem instanceof SectionFooter) {
                        // Example: with two results and a footer the size is 3, so the item at
                        // index 1 counts as last.
                        if (itemIndex == section.size() - 2) {
                            isLast = true;
                        } else {
                            isLast = false;
                        }
                    } else {
                        if (item.equals(lastItem)) {
                            isLast = true;
                        } else {
                            isLast = false;
                        }
                    }
                    if (isLast) {
                        break;
                    }
                }
            }
            return isLast;
        }

        /**
         * Negative types near Integer.MIN_VALUE stand for header views; every other type selects a
         * row layout after the adapter type offset is removed.
         */
        @Override public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            BaseViewHolder baseViewHolder;
            // With two headers, types Integer.MIN_VALUE and Integer.MIN_VALUE + 1 map to
            // mHeaderViews entries 0 and 1.
            if (i < Integer.MIN_VALUE + getHeaderCount()) {
                baseViewHolder = new StaticViewHolder(mHeaderViews.get(i - Integer.MIN_VALUE));
            } else {
                // Talks and products use the large layout, exhibitors the simple one and speakers
                // their own. Footers get the show-all layout, and any unknown type falls back to
                // the large layout.
                switch (i - getAdapterTypeOffset()) {
                    case TALK_TYPE_NUMBER:
                        baseViewHolder = new BaseObjectViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_large, viewGroup, false));
                        break;
                    case EXHIBITOR_TYPE_NUMBER:
                        baseViewHolder = new BaseObjectViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_simple, viewGroup, false));
                        break;
                    case SECTION_FOOTER_NUMBER:
                        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_section_footer_show_all, viewGroup, false);
                        baseViewHolder = new SectionFooterViewHolder(v);
                        break;
                    case SPEAKER_TYPE_NUMBER:
                        baseViewHolder = new BaseObjectViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_speaker, viewGroup, false));
                        break;
                    case PRODUCT_TYPE_NUMBER:
                        baseViewHolder = new BaseObjectViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_large, viewGroup, false));
                        break;
                    default:
                        View defaultView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_large, viewGroup, false);
                        baseViewHolder = new BaseObjectViewHolder(defaultView);
                        break;
                }
            }
            return baseViewHolder;
        }

        /**
         * Header views are bound as they are. Other rows are bound by the class of the item at the
         * position, and a position without an item leaves the holder unchanged.
         */
        @Override public void onBindViewHolder(BaseViewHolder baseViewHolder, int i) {
            if (!(baseViewHolder instanceof StaticViewHolder)) {
                final BaseObject item = this.getItem(i);
                if (item != null) {

                    if (item instanceof SectionFooter) {
                        final SectionFooter footer = (SectionFooter) item;

                        ((SectionFooterViewHolder) baseViewHolder).itemHeadline.setText(footer.getText());
                        ((SectionFooterViewHolder) baseViewHolder).itemCount.setText(footer.getTotalCount() + "");

                        ((SectionFooterViewHolder) baseViewHolder).itemView.setOnClickListener(new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                if (footer.getSection() == SECTION_TALKS)
                                    EventBus.getDefault().post(new RouterEvent("program_search_event_list", parentFragment, arguments));
                                else if (footer.getSection() == SECTION_EXHIBITORS)
                                    EventBus.getDefault().post(new RouterEvent("program_search_exhibitor_list", parentFragment, arguments));
                                else if (footer.getSection() == SECTION_SPEAKERS)
                                    EventBus.getDefault().post(new RouterEvent("program_search_speaker_list", parentFragment, arguments));
                                else if (footer.getSection() == SECTION_PRODUCTS)
                                    EventBus.getDefault().post(new RouterEvent("program_search_product_list", parentFragment, arguments));
                                else if (footer.getSection() == SECTION_PRODUCT_CATEGORIES)
                                    EventBus.getDefault().post(new RouterEvent("program_search_productcategory_list", parentFragment, arguments));
                            }
                        });
                    } else if (item instanceof EventList) {
                        final EventList event = (EventList) item;

                        ViewHeaderLabels viewHeaderLabels = (ViewHeaderLabels) baseViewHolder.itemToplineLayout.findViewWithTag("VIEW_HEADER_LABELS_TAG");
                        List<String> labels = new ArrayList<String>();
                        // Only the "cgc" track adds a label, so the list holds either that one
                        // label or none.
                        if ("cgc".equals(event.track)) {
                            labels.add(context.getString(R.string.event_label_cgc));
                        }
                        // Holders are recycled, so the tagged label view is found again by its
                        // tag. It is inserted at index 0 when labels exist and it is missing, and
                        // removed when no labels apply.
                        if (labels.size() > 0) {
                            if (viewHeaderLabels == null) {
                                viewHeaderLabels = new ViewHeaderLabels(context);
                                viewHeaderLabels.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                viewHeaderLabels.setTag("VIEW_HEADER_LABELS_TAG");
                                viewHeaderLabels.setLabels(labels);
                                baseViewHolder.itemToplineLayout.addView(viewHeaderLabels, 0);
                            }
                            viewHeaderLabels.setLabels(labels);
                        } else if (viewHeaderLabels != null) {
                            baseViewHolder.itemToplineLayout.removeView(viewHeaderLabels);
                        }
                        // Event names are parsed as HTML before display.
                        baseViewHolder.itemHeadline.setText(Html.fromHtml(event.name));
                        baseViewHolder.itemHeadline.setIncludeFontPadding(false);

                        baseViewHolder.itemTopline.setFormat("^1 - ^2");
                        baseViewHolder.itemTopline.setHtml(event.areaName, event.poiName);

                        // Date and time patterns are read from resources on every bind.
                        DateFormat df = new SimpleDateFormat(getResources().getString(R.string.date_format));
                        DateFormat dfTime = new SimpleDateFormat(getResources().getString(R.string.date_time_format));

                        // The empty default also clears text left by a recycled row. A block event
                        // without a valid start time therefore shows no date line.
                        CharSequence dateAndTimeText = "";
                        // Block events whose start and end fall on different days show both
                        // dates. Otherwise the single-day template with start and end
                        // times is used.
                        if (event.isBlockEvent) {
                            if (!DateUtil.isSameDay(event.startDate, event.endDate)) {
                                if (event.startTimeValid)
                                    dateAndTimeText = TextUtils
                                            .expandTemplate(context.getString(R.string.event_list_date_and_time_block), df.format(event.startDate), df.format(event.endDate),
                                                    dfTime.format(event.startDate), dfTime.format(event.endDate));
                            } else {
                                if (event.startTimeValid)
                                    dateAndTimeText = TextUtils
                                            .expandTemplate(context.getString(R.string.event_list_date_and_time), df.format(event.startDate), dfTime.format(event.startDate),
                                                    dfTime.format(event.endDate));
                            }
                        } else {
                            // Single events with a valid start time show the date with start and
                            // end times; otherwise only the start date is shown.
                            if (event.startTimeValid) {
                                dateAndTimeText = TextUtils.expandTemplate(context.getString(R.string.event_list_date_and_time), df.format(event.startDate), dfTime.format
                                        (event.startDate), dfTime.format(event.endDate));
                            } else {
                                dateAndTimeText = df.format(event.startDate);
                            }
                        }
                        baseViewHolder.itemSubheadline.setText(dateAndTimeText);

                        // Each tap records an analytics hit first and then posts the detail route
                        // "event/" followed by the id.
                        baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {

                            @Override public void onClick(View v) {
                                AnalyticsHelper.programSearchDetailTracker(new TrackType("event/", event._id));
                                EventBus.getDefault().post(new RouterEvent("event/" + event._id));
                            }
                        });

                        setBookmarks(baseViewHolder, event);

                        // the underline should never be visible if the item is the last one in a section!
                        baseViewHolder.itemBottomBorder.setVisibility(isLastItemInSection(item) ? View.INVISIBLE : View.VISIBLE);
                    } else if (item instanceof Exhibitor) {
                        final Exhibitor exhibitor = (Exhibitor) item;

                        baseViewHolder.itemHeadline.setText(Html.fromHtml(exhibitor.shortName));
                        baseViewHolder.itemHeadline.setIncludeFontPadding(false);

                        baseViewHolder.itemTopline.setFormat("^1 - ^2");
                        baseViewHolder.itemTopline.setHtml(exhibitor.areaName, exhibitor.poiName);

                        baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {

                            @Override public void onClick(View v) {
                                AnalyticsHelper.programSearchDetailTracker(new TrackType("exhibitor/", exhibitor._id));
                                EventBus.getDefault().post(
                                        new RouterEvent(TextUtils.expandTemplate("exhibitor/^1", String.valueOf(exhibitor._id)).toString()));
                            }
                        });

                        setBookmarks(baseViewHolder, exhibitor);

                        // the underline should never be visible if the item is the last one in a section!
                        baseViewHolder.itemBottomBorder.setVisibility(isLastItemInSection(item) ? View.INVISIBLE : View.VISIBLE);
                    } else if (item instanceof Person) {
                        final Person speaker = (Person) item;

                        // Name parts are passed through StringUtils.formatString before being
                        // joined with a space.
                        baseViewHolder.itemHeadline.setText(StringUtils.formatString(speaker.firstName) + " " + StringUtils.formatString(speaker.lastName));
                        baseViewHolder.itemHeadline.setIncludeFontPadding(false);

                        // The speaker topline takes one value and sets no format, unlike the other
                        // rows, which use "^1 - ^2".
                        baseViewHolder.itemTopline.setHtml(StringUtils.formatString(speaker.company));
                        baseViewHolder.itemSubheadline.setText(StringUtils.formatString(speaker.position));

                        baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {

                            @Override public void onClick(View v) {
                                AnalyticsHelper.programSearchDetailTracker(new TrackType("speaker/", speaker._id));
                                EventBus.getDefault().post(
                                        new RouterEvent(TextUtils.expandTemplate("speaker/^1", String.valueOf(speaker._id)).toString()));
                            }
                        });
                        // the underline should never be visible if the item is the last one in a section!
                        baseViewHolder.itemBottomBorder.setVisibility(isLastItemInSection(item) ? View.INVISIBLE : View.VISIBLE);
                    } else if (item instanceof Product) {
                        final Product product = (Product) item;

                        // Product names are set as plain text, while the ProductWithCategory
                        // branch below parses its name as HTML.
                        baseViewHolder.itemHeadline.setText(product.name);
                        baseViewHolder.itemHeadline.setIncludeFontPadding(false);
                        baseViewHolder.itemTopline.setFormat("^1 - ^2");
                        baseViewHolder.itemTopline.setHtml(product.areaName, product.poiName);
                        baseViewHolder.itemSubheadline.setText(product.exhibitorShortName);

                        baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                AnalyticsHelper.programSearchDetailTracker(new TrackType("product/", product._id));
                                EventBus.getDefault().post(new RouterEvent("product/" + product._id));
                            }
                        });

                        setBookmarks(baseViewHolder, product);

                        // the underline should never be visible if the item is the last one in a section!
                        baseViewHolder.itemBottomBorder.setVisibility(isLastItemInSection(item) ? View.INVISIBLE : View.VISIBLE);
                    } else if (item instanceof ProductWithCategory) {
                        // Uses the same product detail route as Product, so both product sections
                        // open the same screen for a given id.
                        final ProductWithCategory product = (ProductWithCategory) item;

                        baseViewHolder.itemHeadline.setText(Html.fromHtml(product.name));
                        baseViewHolder.itemHeadline.setIncludeFontPadding(false);
                        baseViewHolder.itemTopline.setFormat("^1 - ^2");
                        baseViewHolder.itemTopline.setHtml(product.areaName, product.poiName);
                        baseViewHolder.itemSubheadline.setText(product.exhibitorShortName);

                        baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                AnalyticsHelper.programSearchDetailTracker(new TrackType("product/", product._id));
                                EventBus.getDefault().post(new RouterEvent("product/" + product._id));
                            }
                        });

                        setBookmarks(baseViewHolder, product);

                        // the underline should never be visible if the item is the last one in a section!
                        baseViewHolder.itemBottomBorder.setVisibility(isLastItemInSection(item) ? View.INVISIBLE : View.VISIBLE);
                    }
                }
            }
        }

        /**
         * Maps the item's section to its header title. A null item or an item in no section gets
         * an empty string.
         */
        @Override protected String getSectionHeader(BaseObject item) {
            if (item != null) {
                int sectionNumber = getSectionForItem(item);
                switch (sectionNumber) {
                    case SECTION_TALKS:
                        return context.getResources().getString(R.string.list_view_section_header_events);
                    case SECTION_EXHIBITORS:
                        return context.getResources().getString(R.string.list_view_section_header_exhibitors);
                    case SECTION_SPEAKERS:
                        return context.getResources().getString(R.string.list_view_section_header_speaker);
                    case SECTION_PRODUCTS:
                        return context.getResources().getString(R.string.list_view_section_header_products);
                    case SECTION_PRODUCT_CATEGORIES:
                        return context.getResources().getString(R.string.list_view_section_header_productcategories);
                }
            }
            return "";
        }

        /**
         * The section index serves as the header id, so all rows of a section, footer included,
         * share one sticky header. A position with no item gives -1.
         */
        @Override public long getSectionHeaderId(int position) {
            BaseObject object = getItemAtPosition(position);
            return object != null ? getSectionForItem(object) : -1;
        }

        @Override public String getHeaderText(int position) {
            BaseObject object = getItemAtPosition(position);
            return getSectionHeader(object);
        }

        /**
         * Header views count in addition to the result rows and footers.
         */
        @Override public int getItemCount() {
            return getObjectItemCount() + getHeaderCount();
        }

        /**
         * Sums the section sizes, footers included; handleViewResult uses this count to decide
         * whether the empty view is shown.
         */
        @Override public int getObjectItemCount() {
            int count = 0;
            for (ArrayList<BaseObject> section : sections) {
                count += section.size();
            }
            return count;
        }

        @Override public BaseObject getItem(int position) {
            return getItemAtPosition(position);
        }

        /**
         * Works out row types from sections only while there are no header views; with any header
         * present the base class decides.
         */
        @Override public int getItemViewType(int position) {

            if (getHeaderCount() != 0) {
                return super.getItemViewType(position);
            }

            // Stays 0, without the offset, when the item is found in no section.
            int type = 0;
            BaseObject object = getItemAtPosition(position);
            int sectionStart = getSectionForItem(object);
            if (object instanceof SectionFooter) {
                type = getAdapterTypeOffset() + SECTION_FOOTER_NUMBER;
            } else if (sectionStart == SECTION_TALKS) {
                type = getAdapterTypeOffset() + TALK_TYPE_NUMBER;
            } else if (sectionStart == SECTION_EXHIBITORS) {
                type = getAdapterTypeOffset() + EXHIBITOR_TYPE_NUMBER;
            } else if (sectionStart == SECTION_SPEAKERS) {
                type = getAdapterTypeOffset() + SPEAKER_TYPE_NUMBER;
            } else if (sectionStart == SECTION_PRODUCTS || sectionStart == SECTION_PRODUCT_CATEGORIES) {
                // Product category results reuse the product view type and therefore the large
                // layout.
                type = getAdapterTypeOffset() + PRODUCT_TYPE_NUMBER;
            }
            return type;
        }

        /**
         * Picks the view for a sticky section header by its header type.
         */
        @Override public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, long type) {
            RecyclerView.ViewHolder viewHolder;

            // 123456 marks the empty header
            if (type == 123456L) {
                EmptyHeaderView v = new EmptyHeaderView(context);
                // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the
                // view.
                viewHolder = new RecyclerView.ViewHolder(v) {
                };
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_header_with_line, parent, false);
                viewHolder = new RecyclerView.ViewHolder(view) {
                };
            }
            return viewHolder;
        }

        /**
         * Row holder for the "show all" footer. Both fields are optional bindings and stay null
         * when the layout lacks R.id.headline or R.id.count.
         */
        public class SectionFooterViewHolder extends BaseViewHolder {
            @Optional
            @InjectView(R.id.headline)
            public TextView itemHeadline;

            @Optional
            @InjectView(R.id.count)
            public TextView itemCount;

            public SectionFooterViewHolder(View itemView) {
                super(itemView);
            }

        }

        /**
         * Row holder for result items; it only uses the views that BaseViewHolder binds.
         */
        public class BaseObjectViewHolder extends BaseViewHolder {

            public BaseObjectViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
