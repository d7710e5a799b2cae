package unnamed;

import android.content.Context;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The HTTP client the app's requests go through, built for a Context.
 */
public class ContextHttpClient extends DefaultHttpClient {

    public ContextHttpClient(Context context) {
        super();
    }
}
