/*
 * Implements Kotlin's Lazy with double-checked locking. cachedValue starts as the
 * UninitializedValue sentinel. The first getValue runs the initializer under the lock, stores the
 * result and drops the initializer. Later reads return the volatile field without locking.
 */
package unnamed;

import java.io.Serializable;
import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class SynchronizedLazy<T> implements Lazy<T>, Serializable {
   public Function0<? extends T> initializer;
   /**
    * Volatile, so the unlocked first read sees a value that another thread published under the
    * lock.
    */
   public volatile Object cachedValue;
   public final Object lock;

   public boolean isInitialized() {
      return this.cachedValue != UninitializedValue.INSTANCE;
   }

   @Override
   public String toString() {
      // Checks isInitialized first, so printing never runs the initializer.
      return this.isInitialized() ? String.valueOf(this.getValue()) : "Lazy value not initialized yet.";
   }

   @Override
   public T getValue() {
      Object _v = this.cachedValue;
      if (_v != UninitializedValue.INSTANCE) {
         return (T)_v;
      } else {
         Object object = this.lock;
         synchronized(object) {
            Object object2 = this.cachedValue;
            // This is re-checked under the lock, so a thread that waited finds the value set and
            // skips the initializer. If the initializer throws, the sentinel and initializer stay
            // in place and the next call retries.
            if (object2 == UninitializedValue.INSTANCE) {
               Function0<? extends T> function0 = this.initializer;
               if (function0 == null) {
                  Intrinsics.throwNpe();
               }

               object2 = this.cachedValue = function0.invoke();
               this.initializer = null;
            }
            _v = object2;
         }
         return (T)_v;
      }
   }

   public SynchronizedLazy(Function0<? extends T> initializer, Object lock) {
      Intrinsics.checkParameterIsNotNull(initializer, "initializer");
      this.initializer = initializer;
      this.cachedValue = UninitializedValue.INSTANCE;
      // A null lock means the instance itself is used as the monitor.
      this.lock = lock != null ? lock : this;
   }

   // When mask has the bit of value 2 set, the lock falls back to this instance
   public SynchronizedLazy(Function0 initializer, Object lock, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
      this(initializer, (mask & 2) != 0 ? null : lock);
   }
}
