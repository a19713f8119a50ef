package valnorel;

import android.adservices.topics.GetTopicsRequest;

/**
 * Holds only a factory method for topics requests.
 */
public final class TopicsRequestFactory {

    /**
     * Creates a Builder for {@link GetTopicsRequest}.
     */
    public static GetTopicsRequest.Builder createBuilder() {
        return new GetTopicsRequest.Builder();
    }
}
