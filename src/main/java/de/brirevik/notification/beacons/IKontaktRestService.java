/*
 * Retrofit interface for one asynchronous beacon lookup by proximity UUID, major and minor, whose
 * result arrives through the callback.
 */
package de.brirevik.notification.beacons;

import de.brirevik.notification.beacons.model.Beacon;

import java.util.UUID;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.Query;

/**
 * Represents the functions of the REST service of KONTAKT.io.
 */
public interface IKontaktRestService
{

	/**
	 * The Accept header asks for version 4 of the vendor JSON media type.
	 */
	@GET("/beacon")
	@Headers({"Accept: application/vnd.com.kontakt+json; version=4","api-key: YOUR_KONTAKT_API_KEY"})
	public void getBeacon( @Query("proximity") UUID proximityUUID, @Query("major") int major, @Query("minor") int minor, Callback<Beacon> callback );
}
