/*
 * Static pass-throughs to a Guava ListeningScheduledExecutorService that return the scheduled task
 * as a raw ScheduledFuture rather than as Guava's listenable future type.
 */
package unnamed;

import com.google.common.util.concurrent.ListeningScheduledExecutorService;

import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Each method forwards to the executor's method of the same kind. The arguments keep the order of
 * the ScheduledExecutorService methods of the same name.
 */
public final class ScheduledExecutorHelper {

  /**
   * Runs the task once, after amount timeUnits; get() on the returned future yields null once it
   * has finished.
   */
  public static ScheduledFuture scheduleRunnable(
      ListeningScheduledExecutorService listeningScheduledExecutorService,
      Runnable runnable,
      long amount,
      TimeUnit timeUnit) {
    return listeningScheduledExecutorService.schedule(runnable, amount, timeUnit);
  }

  /**
   * Runs the callable once, after amount timeUnits; its return value comes back through the
   * future.
   */
  public static ScheduledFuture scheduleCallable(
      ListeningScheduledExecutorService listeningScheduledExecutorService,
      Callable callable,
      long amount,
      TimeUnit timeUnit) {
    return listeningScheduledExecutorService.schedule(callable, amount, timeUnit);
  }

  /**
   * amount is the first delay and amount2 the period between start times: 1 and 5 seconds give
   * starts at 1s, 6s and 11s, and a run that overruns delays the next one rather than overlapping
   * it.
   */
  public static ScheduledFuture scheduleAtFixedRate(
      ListeningScheduledExecutorService listeningScheduledExecutorService,
      Runnable runnable,
      long amount,
      long amount2,
      TimeUnit timeUnit) {
    return listeningScheduledExecutorService.scheduleAtFixedRate(
        runnable, amount, amount2, timeUnit);
  }

  /**
   * amount2 counts from the end of one run to the start of the next: with 1 and 5 seconds and runs
   * that take 2s, starts fall at 1s, 8s and 15s.
   */
  public static ScheduledFuture scheduleWithFixedDelay(
      ListeningScheduledExecutorService listeningScheduledExecutorService,
      Runnable runnable,
      long amount,
      long amount2,
      TimeUnit timeUnit) {
    return listeningScheduledExecutorService.scheduleWithFixedDelay(
        runnable, amount, amount2, timeUnit);
  }
}
