/*
 * Callback type that receives a non-null map of push parameters.
 */
package valnorel;

import androidx.annotation.NonNull;

import java.util.Map;

public interface PushParamsConsumer {
    void accept(@NonNull Map<String, String> params);
}
