/*
 * Starts or stops the beacon ranging service in response to Bluetooth state broadcasts and device
 * boot. A start needs Bluetooth LE support, an enabled adapter and the venue phase DURING, while a
 * stop only needs Bluetooth LE support.
 */
package de.brirevik.notification.beacons;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import de.brirevik.util.venuestate.VenueStateManager;

/**
 * Broadcast receiver for handling bluetooth being turned on/off and device boot.
 */
public class BluetoothOnOffReceiver extends BroadcastReceiver
{

	private static final String	TAG	= BluetoothOnOffReceiver.class.getSimpleName();

	@Override
	public void onReceive( Context context, Intent intent )
	{		
		// The venue phase is read before the action is checked, so it is looked up for every
		// broadcast, including ones that start nothing.
		boolean isDuringVenue = VenueStateManager.instance( context ).getVenuePhase().equals( VenueStateManager.VenuePhase.DURING );
		
		String action = intent.getAction();

		if ( action.equals( BluetoothAdapter.ACTION_STATE_CHANGED ) )
		{
			// A missing state extra yields ERROR, which falls to the default branch and does
			// nothing.
			int state = intent.getIntExtra( BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR );
			switch ( state )
			{
				case BluetoothAdapter.STATE_ON:
					if ( BeaconUtils.isBluetoothLeSupported( context ) && BeaconUtils.isBluetoothEnabled( context ) )
					{
						Log.i( TAG, "STATE_ON start beacon monitoring" );
						if ( isDuringVenue ) BeaconUtils.startBeaconRangingService( context );
					}
					break;

				case BluetoothAdapter.STATE_TURNING_OFF:
					if ( BeaconUtils.isBluetoothLeSupported( context ) )
					{
						Log.i( TAG, "STATE_TURNING_OFF stop beacon monitoring" );
						// The venue phase is not checked here, so the service is stopped even
						// outside DURING.
						BeaconUtils.stopBeaconRangingService( context );
					}
					break;

				default:
					break;
			}
		}

		if ( action.equals( Intent.ACTION_BOOT_COMPLETED ) )
		{
			if ( BeaconUtils.isBluetoothLeSupported( context ) && BeaconUtils.isBluetoothEnabled( context ))
			{
				Log.i( TAG, "ACTION_BOOT_COMPLETED start beacon monitoring" );
				if ( isDuringVenue ) BeaconUtils.startBeaconRangingService( context );
			}
		}
	}

}
