/*
 * Hosts the home screen list and its update notice. onCreateView binds the StartList, builds an
 * UpdateCheck on the activity's private preferences with this fragment as listener, and posts a
 * "home" navigation event. Each resume starts the list's loader, subscribes the list to EventBus,
 * refreshes the notice, and binds the update service and receiver. onPause undoes the EventBus
 * subscription, and onStop undoes the service binding and receiver.
 */
package de.brirevik.screens.start;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import de.greenrobot.event.EventBus;
import de.brirevik.IActivity;
import de.brirevik.cebit.R;
import de.brirevik.navigation.NavigationEvent;
import de.brirevik.screens.start.container.StartList;
import de.brirevik.update.UpdateCheck;
import de.brirevik.update.UpdateNotificationReceiver;

public class StartFragment extends Fragment implements UpdateNotificationReceiver.UpdateNotificationListener {
    @InjectView(R.id.start_list)
    StartList startList;

    private UpdateCheck updateCheck;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_start, container, false);

        ButterKnife.inject(this, root);

        // onResume and onStop use this UpdateCheck, so it must exist before the first resume.
        updateCheck = new UpdateCheck(getActivity(), getActivity().getPreferences(Context.MODE_PRIVATE));
        updateCheck.setNotificationListener(this);

        EventBus.getDefault().post(new NavigationEvent("home"));

        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((IActivity) getActivity()).getToolbar().setTitle(R.string.start_screen_tab_title);
    }

    @Override
    public void onResume() {
        super.onResume();

        // startList serves as the loader callbacks; initLoader reuses an existing loader with this
        // id instead of starting a new one.
        getLoaderManager().initLoader(R.id.loader_startlist, null, startList);
        startList.setParentFragment(this);

        // This registration is paired with the unregister in onPause, so the list receives events
        // only while resumed.
        EventBus.getDefault().register(startList);

        // The notice is refreshed on every resume, not only when UpdateCheck calls back.
        onUpdateNotification();

        updateCheck.bindUpdateService();
        updateCheck.registerReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();

        EventBus.getDefault().unregister(startList);
    }

    @Override
    public void onStop() {
        super.onStop();

        updateCheck.unbindUpdateService();
        updateCheck.unregisterReceiver();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onUpdateNotification() {
        // startList is null before injection or after the injector's reset, so the call is skipped
        // then.
        if (startList != null) {
            startList.showNotification();
        }
    }
}
