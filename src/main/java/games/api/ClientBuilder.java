/*
 * Creates the games API client for the client-builder hook. When no options are supplied it fills
 * in defaults, and it attaches a newly created client session, so each call returns a new
 * f2.GamesClient.
 */
package games.api;

import android.content.Context;
import android.os.Looper;

abstract class ClientBuilder extends o1.Api.AbstractClientBuilder {
    @Override
    public final o1.Api.Client createClient(Context context, Looper looper, r1.ClientSettings settings, Object options, o1.ApiClient.ConnectionCallbacks factory, o1.ApiClient.ConnectionFailedListener provider) {
        GamesApi.Options gamesOptions = (GamesApi.Options) options;
        if (gamesOptions == null) {
            // A null options object is replaced by options built from a builder given null.
            gamesOptions = (new GamesApi.Options.Builder(null)).build();
        }
        return new f2.GamesClient(context, looper, settings, gamesOptions, factory, provider, f2.ClientSession.create());
    }

    /**
     * The marker argument is ignored; both subclasses pass null.
     */
    ClientBuilder(ClientBuilderMarker unused) {
    }
}
