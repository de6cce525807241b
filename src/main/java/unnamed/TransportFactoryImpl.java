/*
 * Creates EncodedTransport instances that share one clock and one scheduler config, but only for
 * encodings in the set given at construction. The three-argument getTransport defaults to the
 * "proto" encoding, so it throws IllegalArgumentException when that encoding was not supplied.
 */
package unnamed;

import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.Transformer;
import com.google.android.datatransport.Transport;

import java.util.Set;

/**
 * Implementation of the {@link TransportFactory}
 */
public final class TransportFactoryImpl implements TransportFactory {
  public final Set<Encoding> encodings;
  public final WallClock clock;
  public final SchedulerConfig config;

  public TransportFactoryImpl(
      Set<Encoding> encodings,
      WallClock clock,
      SchedulerConfig config) {
    this.encodings = encodings;
    this.clock = clock;
    this.config = config;
  }

  @Override
  public <T> Transport<T> getTransport(
      String name,
      Class<T> payloadType,
      Transformer<T, byte[]> transformer) {
    return getTransport(name, payloadType, Encoding.of("proto"), transformer);
  }

  @Override
  public <T> Transport<T> getTransport(
      String name,
      Class<T> payloadType,
      Encoding encoding,
      Transformer<T, byte[]> transformer) {
    // Any encoding outside the configured set is rejected before a transport is built, and the
    // message lists the supported ones.
    if (!encodings.contains(encoding)) {
      throw new IllegalArgumentException(
          String.format(
              "%s is not supported byt this factory. Supported encodings are: %s.",
              encoding,
              encodings));
    }
    // Each call builds a new transport, so repeated calls with the same name return distinct
    // objects.
    return new EncodedTransport<>(clock, name, encoding, transformer, config);
  }
}
