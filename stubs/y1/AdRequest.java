package y1;

import android.os.Bundle;

/**
 * Stand-in for the ads SDK's ad request: the extras a load sends along, by mediation adapter.
 * ads.RequestOptions builds it.
 */
public class AdRequest {
    private final Bundle extras;

    protected AdRequest(Bundle extras) {
        this.extras = extras;
    }

    public Bundle getExtras() {
        return extras;
    }
}
