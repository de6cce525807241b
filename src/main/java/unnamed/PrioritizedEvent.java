/*
 * Pairs an optional integer code and a payload with a datatransport Priority. Each factory fixes
 * the priority, and the AutoValue subclass supplies the getters, equals and hashCode.
 */
package unnamed;

import com.google.android.datatransport.Priority;
import com.google.auto.value.AutoValue;

@AutoValue
public abstract class PrioritizedEvent<T> {
  public static <T> PrioritizedEvent<T> createDefault(int eventCode, T payload) {
    return new AutoValue_PrioritizedEvent<>(eventCode, payload, Priority.DEFAULT);
  }

  public static <T> PrioritizedEvent<T> createVeryLowWithCode(int eventCode, T payload) {
    return new AutoValue_PrioritizedEvent<>(eventCode, payload, Priority.VERY_LOW);
  }

  /**
   * No code is given here, so getCode returns null; the same holds for createHighest.
   */
  public static <T> PrioritizedEvent<T> createVeryLow(T payload) {
    return new AutoValue_PrioritizedEvent<T>(null, payload, Priority.VERY_LOW);
  }

  public static <T> PrioritizedEvent<T> createHighest(T payload) {
    return new AutoValue_PrioritizedEvent<T>(null, payload, Priority.HIGHEST);
  }

  public abstract Integer getCode();

  public abstract T getPayload();

  public abstract Priority getPriority();
}
