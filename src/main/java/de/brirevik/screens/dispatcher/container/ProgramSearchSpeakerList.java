package de.brirevik.screens.dispatcher.container;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.j256.ormlite.dao.GenericRawResults;

import de.greenrobot.event.EventBus;
import de.brirevik.BaseList;
import de.brirevik.IActivity;
import de.brirevik.analytics.AnalyticsHelper;
import de.brirevik.analytics.TrackType;
import de.brirevik.cebit.R;
import de.brirevik.data.dao.PersonDAO;
import de.brirevik.data.model.IFilter;
import de.brirevik.data.model.Person;
import de.brirevik.router.RouterEvent;
import de.brirevik.util.StringUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Search result list of speakers. When a search or filter is active, its letter sections are
 * rebuilt from the person index.
 */
public class ProgramSearchSpeakerList extends BaseList implements LoaderManager.LoaderCallbacks<Iterator<Person>> {

    SpeakerListAdapter adapter;

    /**
     * Simple constructor to use when creating a view from code.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     */
    public ProgramSearchSpeakerList(Context context) {
        super(context);
    }

    /**
     * Constructor that is called when inflating a view from XML. This is called
     * when a view is being constructed from an XML file, supplying attributes
     * that were specified in the XML file. This version uses a default style of
     * 0, so the only attribute values applied are those in the Context's Theme
     * and the given AttributeSet.
     * <p/>
     * <p/>
     * The method onFinishInflate() will be called after all children have been
     * added.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     * @see #View(Context, AttributeSet, int)
     */
    public ProgramSearchSpeakerList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Perform inflation from XML and apply a class-specific base style from a
     * theme attribute or style resource. This constructor of View allows
     * subclasses to use their own base style when they are inflating. For
     * example, a Button class's constructor would call this version of the
     * super class constructor and supply <code>R.attr.buttonStyle</code> for
     * <var>defStyleAttr</var>; this allows the theme's button style to modify
     * all of the base view attributes (in particular its background) as well as
     * the Button class's attributes.
     *
     * @param context      The Context the view is running in, through which it can
     *                     access the current theme, resources, etc.
     * @param attrs        The attributes of the XML tag that is inflating the view.
     * @param defStyleAttr An attribute in the current theme that contains a
     *                     reference to a style resource that supplies default values for
     *                     the view. Can be 0 to not look for defaults.
     * @see #View(Context, AttributeSet)
     */
    public ProgramSearchSpeakerList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // A "search" argument takes precedence; with no arguments the current searchText is used.
        String search = arguments != null ? arguments.getString("search") : searchText;
        adapter = new SpeakerListAdapter(R.layout.item_speaker, context, search, filterList);
    }

    @Override
    public String getFilterId() {
        return "filter_speaker";
    }

    @Override
    public Loader<Iterator<Person>> onCreateLoader(int id, Bundle args) {
        // Without args (start, filter changes) the text of the last search is used again.
        String search = args != null ? args.getString("search") : searchText;
        searchText = search;
        adapter.search = search;
        // The application context keeps the loader from holding this view's context. The current
        // filter list narrows the results.
        return new SpeakerListLoader(getContext().getApplicationContext(), search, filterList);
    }

    @Override
    public void onLoadFinished(Loader<Iterator<Person>> loader, java.util.Iterator<Person> data) {
        adapter.setItems(data);
        adapter.notifyDataSetChanged();
        // The adapter is attached only on the first result. Later results refresh it in place.
        if (getAdapter() == null) {
            setAdapter(adapter);
        }
    }

    @Override
    public void onLoaderReset(Loader<Iterator<Person>> loader) {
    }

    @Override
    public void start() {
        if (context instanceof IActivity) {
            ((IActivity) context).initLoader(R.id.loader_program_search_speaker_list, null, this, false);
        }
    }

    public static class SpeakerListAdapter extends BaseList.BaseListAdapter<BaseList.BaseListAdapter.BaseViewHolder, Person> {

        protected String search;

        private List<IFilter> filter;

        public SpeakerListAdapter(final int itemLayout, final Context context, String search, List<IFilter> filter) {
            super(itemLayout);
            this.context = context;
            this.search = search;
            this.filter = filter;
        }

        @Override
        protected String getSectionHeader(final Person item) {
            return null;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            // This adapter inflates the item layout for every view type and does not handle header
            // rows. Every position is therefore bound as a Person.
            final View v = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
            final BaseViewHolder holder = new BaseViewHolder(v);
            return holder;
        }

        @Override
        public void onBindViewHolder(final BaseViewHolder holder, final int position) {
            super.onBindViewHolder(holder, position);
            final Person person = getItem(position);
            if (person != null) {
                holder.itemHeadline.setText(StringUtils.formatString(person.firstName) + " " + StringUtils.formatString(person.lastName));
                holder.itemHeadline.setIncludeFontPadding(false);
                holder.itemTopline.setHtml(StringUtils.formatString(person.company));
                holder.itemSubheadline.setText(StringUtils.formatString(person.position));
                // The listener is replaced on each bind, so a recycled row opens the speaker it
                // now shows.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AnalyticsHelper.programSearchDetailTracker(new TrackType("speaker/", person._id));
						EventBus.getDefault().post(
								new RouterEvent(TextUtils.expandTemplate("speaker/^1", String.valueOf(person._id)).toString()));
					}
				});
            }
        }

        @Override
        protected void updateSectionHeader() {
            // With no search and no filter, the base class builds the sections. Otherwise they are
            // derived from the PersonDAO letter index.
            if (StringUtils.isEmpty(search) && (filter == null || filter.size() == 0)) {
                super.updateSectionHeader();
            } else {
                // sectionCreated stays false while mSections is being rebuilt.
                sectionCreated = false;
                mSections.clear();

                final TreeMap<String, Integer> indexer = PersonDAO.instance(context).getIndex();
                int totalCount = getObjectItemCount();
                // This sums the per-key counts of the index, to compare them with the number of
                // loaded items.
                int totalCharacterCount = 0;
                for (final Map.Entry<String, Integer> entry : indexer.entrySet()) {
                    totalCharacterCount += entry.getValue();
                }
                // items not covered by the letter index go into a "#" section
                if (totalCount > totalCharacterCount) {
                    indexer.put("#", totalCount - totalCharacterCount);
                } else {
                    // Any "#" key is removed when the index covers all items, so no empty section
                    // is added.
                    indexer.remove("#");
                }

                // The TreeMap orders keys as strings, and "#" sorts before letters. An index {A=2,
                // B=3} with 6 items adds "#"=1, which gives section starts "#" at 0, "A" at 1 and
                // "B" at 3.
                int counter = 0;
                for (final Map.Entry<String, Integer> entry : indexer.entrySet()) {
                    mSections.add(entry.getKey(), counter);
                    counter += entry.getValue();
                }
                sectionCreated = true;
            }
        }
    }

    public static class SpeakerListLoader extends BaseListLoader<Person> {

        public static final int ID = R.id.loader_program_search_speaker_list;

        protected String search;

        private final List<IFilter> filter;

        public SpeakerListLoader(final Context context, String search, final List<IFilter> filter) {
            super(context);
            this.search = search;
            this.filter = filter;
        }

        @Override
        public Iterator<Person> loadInBackground() {
            // Runs off the UI thread. The rows come from an ORMLite raw query and are returned as
            // its iterator.
            GenericRawResults<Person> results = PersonDAO.instance(getContext()).getSpeakerList(search, filter);
            return results.iterator();
        }
    }
}
