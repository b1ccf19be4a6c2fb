/*
 * Holds one navigation request for Router: the target URI, an optional calling fragment used as
 * dialog target and FragmentManager source, and optional arguments merged into fragment arguments.
 * String constructors parse the URI immediately.
 */
package de.brirevik.router;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public class RouterEvent {

    private Uri uri;
    private Fragment caller;
    private Bundle arguments;

    public RouterEvent(String uri) {
        this.uri = Uri.parse(uri);
    }

    public RouterEvent(Uri uri) {
        this.uri = uri;
    }

    public RouterEvent(String uri, Bundle arguments) {
        this.uri = Uri.parse(uri);
        this.arguments = arguments;
    }

    public RouterEvent(String uri, Fragment caller) {
        this.uri = Uri.parse(uri);
        this.caller = caller;
    }

    public RouterEvent(String uri, Fragment caller, Bundle arguments) {
        this.uri = Uri.parse(uri);
        this.caller = caller;
        this.arguments = arguments;
    }

    public Uri getUri() {
        return uri;
    }

    public Fragment getCaller() {
        return caller;
    }

    public Bundle getArguments() {
        return arguments;
    }

    @Override
    public int hashCode() {
        int result = uri != null ? uri.hashCode() : 0;
        result = 31 * result + (caller != null ? caller.hashCode() : 0);
        result = 31 * result + (arguments != null ? arguments.hashCode() : 0);
        return result;
    }
}
