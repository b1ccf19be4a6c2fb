/*
 * Shows one event's details together with a small map. onCreateView inflates the layout and wires
 * the detail view. When the arguments carry an "id", it starts six loaders sharing that one
 * bundle, each feeding its own part: detail, speakers, presenter, map, contact person and contact.
 * onActivityResult reloads the main detail after a dialog reports a change, and can reattach the
 * map view.
 */
package de.brirevik.screens.event;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.InjectView;

import de.brirevik.BaseFragment;
import de.brirevik.IActivity;
import de.brirevik.cebit.R;
import de.brirevik.map.MapLabelOverlayLayout;
import de.brirevik.screens.event.container.EventDetail;
import de.brirevik.screens.map.container.SmallMapView;

public class EventDetailFragment extends BaseFragment {
    @InjectView(R.id.custom_detail_map_view)
    SmallMapView smallMapView;
    @InjectView(R.id.custom_detail_map_view_overlay)
    MapLabelOverlayLayout mapOverlayLayout;
    @InjectView(R.id.event_detail_view)
    EventDetail eventDetail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflateLayout(inflater, container, R.layout.fragment_event_detail);

        // The parent fragment and label overlay are set before any loader below starts delivering
        // results.
        eventDetail.setParentFragment(this);
        eventDetail.setMapLabelOverlayLayout(mapOverlayLayout);
        // The arguments must be non-null, since containsKey is called on them directly. Without an
        // "id", no loader is started and the views stay empty.
        Bundle arguments = getArguments();
        if(arguments.containsKey("id")) {
            // "type" is written into the fragment's own arguments, so every loader here and the
            // later reload in onActivityResult all receive it.
            arguments.putString("type", "event/");
            getLoaderManager().restartLoader(R.id.loader_event_detail, arguments, eventDetail);
            getLoaderManager().restartLoader(R.id.loader_event_detail_speaker_list, arguments, eventDetail.speakerGallery);
            getLoaderManager().restartLoader(R.id.loader_event_detail_presenter, arguments, eventDetail.presenterContainer);
            getLoaderManager().restartLoader(R.id.loader_event_detail_map, arguments, smallMapView);
            getLoaderManager().restartLoader(R.id.loader_contact, arguments, eventDetail.contactPerson);
            getLoaderManager().restartLoader(R.id.loader_event_detail_contact, arguments, eventDetail.contact);
        }

        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((IActivity)getActivity()).getToolbar().setTitle(R.string.event_detail_title);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // reload details after an alert or note dialog changed them
        if(resultCode == Activity.RESULT_OK && data != null && (data.hasExtra("alert_dialog") || data.hasExtra("note_dialog"))) {
            // Only the main detail loader is restarted. Speakers, presenter, map and contacts keep
            // their loaded data.
            getLoaderManager().restartLoader(R.id.loader_event_detail, getArguments(), eventDetail);
        }
        // The null check skips a result that arrives while no map view is bound.
        if(requestCode == 100 && smallMapView != null) {
            smallMapView.attachMapView();
        }
    }
}
