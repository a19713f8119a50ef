/*
 * Returns a new, uncompleted CompletableFuture of Object through a raw return type on each call.
 */
package valnorel;

import java.util.concurrent.CompletableFuture;

public final class CompletableFutures {
    public static CompletableFuture create() {
        return new CompletableFuture<Object>();
    }
}
