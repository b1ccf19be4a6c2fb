/*
 * Fragment for a settings form covering date and time, a latitude and longitude pair,
 * connectivity, ticket, venue visit, planning depth, language and login. Its layout is inflated in
 * onCreateView. HiddenSettingFragment$$ViewInjector fills the annotated fields from that layout
 * and routes clicks to submit, onSettingDateRadio, onSettingLocationRadio or onSettingLanguage.
 */
package de.brirevik.screens.admin;

import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import de.brirevik.BaseFragment;
import de.brirevik.cebit.R;
import de.brirevik.data.model.Session;

import java.util.Date;
import java.util.Locale;

public class HiddenSettingFragment extends BaseFragment {

	/**
	 * Fields stay package-private so the injector in the same package can assign them. Each id
	 * must exist in fragment_hidden_setting, or injection fails.
	 */
	@InjectView(R.id.setting_date)
	EditText settingDate;
	@InjectView(R.id.setting_time)
	EditText settingTime;
	@InjectView(R.id.setting_date_label)
	TextView settingDateLabel;
	@InjectView(R.id.setting_location_lat)
	EditText settingLocationLat;
	@InjectView(R.id.setting_location_lng)
	EditText settingLocationLng;
	@InjectView(R.id.setting_connectivity_wifi)
	RadioButton settingConnectivityWifi;
	@InjectView(R.id.setting_connectivity_other)
	RadioButton settingConnectivityOther;
	@InjectView(R.id.setting_connectivity_not_connected)
	RadioButton settingConnectivityNotConnected;
    
    @InjectView(R.id.setting_ticket)
    SwitchCompat settingTicket;
    /**
     * These groups hold the date and location choices; their individual buttons are not bound as
     * fields, only their clicks.
     */
    @InjectView(R.id.setting_date_radio)
    RadioGroup settingDateRadio;
    @InjectView(R.id.setting_location_radio)
    RadioGroup settingLocationRadio;
	@InjectView(R.id.setting_wasAtVenue)
	SwitchCompat setting_wasAtVenue;
	@InjectView(R.id.setting_planningdepth_nothing)
	RadioButton settingPlanningdepthNothing;
	@InjectView(R.id.setting_planningdepth_few)
	RadioButton settingPlanningdepthFew;
	@InjectView(R.id.setting_planningdepth_planned)
	RadioButton settingPlanningdepthPlanned;
	@InjectView(R.id.setting_language_radio)
	RadioGroup settingLanguageRadio;
	@InjectView(R.id.setting_language_german)
	RadioButton settingLanguageGerman;
	@InjectView(R.id.setting_language_english)
	RadioButton settingLanguageEnglish;
    @InjectView(R.id.setting_login)
    SwitchCompat settingLogin;
        
	
    


	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Inflation goes through BaseFragment.inflateLayout with this fragment's layout. The injected
	 * fields are usable only once the injector has run on that view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root =  inflateLayout(inflater, container, R.layout.fragment_hidden_setting);
        

		return root;
	}

	private void bindLocation(Location location) {
        
	}

	private void bindLanguage(Locale locale) {
        
	}

	private void bindDate(Date date) {
        
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Bound to the setting_submit button, which has no field of its own.
	 */
	@OnClick(R.id.setting_submit)
	void submit() {
       
	}
    
    
    private void setLogin(Session session){
        
    }
    
    private void setConnectivity(Session session){

		
    }
    
    private void setPlanningDepth(Session session){

    }
    
    private void setLocation(Session session){
        
    }
        
    private void setDate(Session session){
        
    }
        
    public void setTicket(Session session){
       
    }
    
    /**
     * One handler serves all three date buttons and receives no view argument, so its parameters
     * cannot tell which button was clicked.
     */
    @OnClick({R.id.setting_date_radio_before, R.id.setting_date_radio_during, R.id.setting_date_radio_after})
    public void onSettingDateRadio(){

		
    }
    
    /**
     * Shared by the not, at, travelling and unknown location buttons, again without the clicked
     * view.
     */
    @OnClick({R.id.setting_location_radio_not, R.id.setting_location_radio_at, R.id.setting_location_radio_travelling, R.id.setting_location_radio_unknown})
    public void onSettingLocationRadio(){
        
    }



	/**
	 * Called for both language buttons. settingLanguageGerman and settingLanguageEnglish are also
	 * bound as fields, so their checked state can be read here.
	 */
	@OnClick({R.id.setting_language_german, R.id.setting_language_english})
	public void onSettingLanguage(){

	}
}
