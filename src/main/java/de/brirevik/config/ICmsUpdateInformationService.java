/*
 * Retrofit interface that fetches the CMS update summary synchronously.
 */
package de.brirevik.config;

import de.brirevik.data.model.staticcontent.CmsUpdateInformation;

import retrofit.http.GET;

public interface ICmsUpdateInformationService {

   @GET("/summary.json")
   CmsUpdateInformation getCmsUpdateInformation();
}
