/*
 * Supplies an RxJava retryWhen handler that answers each upstream error with a 2000 ms timer,
 * whose emission tells retryWhen to resubscribe, until the shared count passes maxRetries; after
 * that the error is re-emitted and retrying ends.
 */
package app.retry;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

import logging.Logger;

public class RetryWithDelay implements Function<Observable<? extends Throwable>, Observable<?>> {

    public final int maxRetries;
    public final int delayMillis = 2000;
    /**
     * This count is never reset here, so a reused instance keeps counting across subscriptions.
     */
    public int retryCount;

    public RetryWithDelay(final int maxRetries) {
        this.maxRetries = maxRetries;
    }

    @Override
    public Observable<?> apply(Observable<? extends Throwable> attempts) {
        return attempts
                .flatMap((Function<Throwable, Observable<?>>) throwable -> {
                    // The increment comes before the comparison, so with maxRetries 3, errors one
                    // to three are retried and the fourth fails; with 0, the first error fails.
                    if (++retryCount <= maxRetries) {
                        Logger.log("retry->" + retryCount);
                        // Wait before the next attempt.
                        return Observable.timer(delayMillis,
                                TimeUnit.MILLISECONDS);
                    }
                    // Max retries hit. Just pass the error along.
                    return Observable.error(throwable);
                });
    }
}
