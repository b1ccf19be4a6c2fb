/*
 * Lazily creates one shared Picasso instance and hands the same instance back on later calls; its
 * image downloads go through an OkHttp client from HttpClient.getOkHttpClient.
 */
package de.brirevik.services.image;

import android.content.Context;
import android.util.Log;

import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

import de.brirevik.services.http.HttpClient;

import java.io.IOException;

public class PicassoHolder {
    public static Picasso picasso;


    public static final Picasso getInstance(Context context) {
        if (picasso == null) {
            try {
                picasso = new Picasso.Builder(context)
                                        .downloader(new OkHttpDownloader(HttpClient.getOkHttpClient(context)))
                                        .build();
            } catch (IOException e) {
                // If the OkHttp client cannot be built, the error is logged and picasso stays
                // null, so this call returns null and the next call tries again.
                Log.e("error", e.getMessage());
            }
        }
        return picasso;
    }
}
