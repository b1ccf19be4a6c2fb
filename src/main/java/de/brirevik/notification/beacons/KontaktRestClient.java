package de.brirevik.notification.beacons;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.OkHttpClient;

import de.brirevik.data.io.OkHttpNetworkService;
import de.brirevik.preferences.PropertyKeys;
import de.brirevik.preferences.PropertyManager;

import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

/**
 * WebService client for KONTAKT.io.</br></br>
 * This class handles the communication between the WebProvider KONTAKT.io and our App.</br>
 * The actual connection to the WebProvider is created in the implementation of {@link RestAdapter} class.
 */
public class KontaktRestClient
{

	private static KontaktRestClient instance;

	private final IKontaktRestService service;

	public KontaktRestClient()
	{
		Gson gson = new GsonBuilder().create();

		OkHttpClient client = OkHttpNetworkService.getClient();
		// These timeouts bound the wait before the ranging service falls back to the local
		// database.
		client.setConnectTimeout( 2, TimeUnit.SECONDS );
		client.setReadTimeout( 3, TimeUnit.SECONDS );

		String serviceBaseUrl = PropertyManager.getInstance().getString( PropertyKeys.KONTAKT_BASE_URL );

		// headers carry the api key, so they are not logged
		RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel( RestAdapter.LogLevel.BASIC ).setEndpoint( serviceBaseUrl ).setConverter( new GsonConverter( gson ) ).setClient( new OkClient( client ) )
				.build();

		service = restAdapter.create( IKontaktRestService.class );
	}

	/**
	 * Lazily created on first use and then shared by all callers.
	 */
	public static KontaktRestClient instance()
	{
		if ( instance == null )
		{
			instance = new KontaktRestClient();
		}

		return instance;
	}

	public IKontaktRestService getService()
	{
		return service;
	}

}
