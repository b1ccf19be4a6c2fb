/*
 * Hosts the speaker detail screen. It inflates the layout and binds the detail and share views.
 * When the arguments carry an id, it starts one loader for the speaker, answered by SpeakerDetail,
 * and one for the speaker's links, answered by SocialShareView, both with the same arguments. The
 * toolbar title is set only once the activity exists.
 */
package de.brirevik.screens.speaker;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import de.brirevik.BaseFragment;
import de.brirevik.IActivity;
import de.brirevik.cebit.R;
import de.brirevik.screens.speaker.container.SpeakerDetail;
import de.brirevik.social.container.SocialShareView;

public class SpeakerDetailFragment extends BaseFragment {

    @InjectView(R.id.speaker_detail_view)
    SpeakerDetail speakerDetail;
    @InjectView(R.id.social_share_gallery_layout)
    SocialShareView socialShareView;

    public SpeakerDetailFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_speaker_detail, container, false);
        ButterKnife.inject(this, view);

        // getArguments() must not be null here. Without an id, no loader starts and both views
        // stay as inflated.
        if (getArguments().containsKey("id")) {
            socialShareView.setTitle(R.string.speaker_detail_social_header);
            speakerDetail.setBundle(getArguments());
            // The detail loader runs on the activity's loader manager and the links loader on the
            // fragment's own. restartLoader replaces any earlier loader with the same id, so each
            // view rebinds to these arguments.
            getActivity().getSupportLoaderManager().restartLoader(R.id.loader_speaker_detail, getArguments(), speakerDetail);
            getLoaderManager().restartLoader(R.id.loader_speaker_links_list, getArguments(), socialShareView);

        }

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final IActivity activity = ((IActivity) getActivity());
        activity.getToolbar().setTitle(R.string.speaker_detail_title);
    }


}
