package ads;

import android.os.Bundle;

import y1.AdRequest;

/**
 * Stand-in for the ads SDK's ad request builder: it keeps each mediation adapter's extras.
 */
public final class RequestOptions extends AdRequest {
    private RequestOptions(Bundle extras) {
        super(extras);
    }

    public static final class Builder {
        private final Bundle extras = new Bundle();

        public Builder addExtrasBundle(Class<?> adapter, Bundle adapterExtras) {
            extras.putBundle(adapter.getName(), adapterExtras);
            return this;
        }

        public RequestOptions build() {
            return new RequestOptions(extras);
        }
    }
}
