package unnamed;

import java.util.Set;

/**
 * Implementation of the {@link TransportFactory}
 */
public final class TransportFactoryImpl implements TransportFactory {
  public final Set<EventPriority> encodings;
  public final WallClock clock;
  public final SchedulerConfig config;

  public TransportFactoryImpl(
      Set<EventPriority> encodings,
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
      ByteConverter<T, byte[]> transformer) {
    // Defaults to the "proto" encoding, which must be in the supported set or this throws.
    return getTransport(name, payloadType, EventPriority.of("proto"), transformer);
  }

  @Override
  public <T> Transport<T> getTransport(
      String name,
      Class<T> payloadType,
      EventPriority encoding,
      ByteConverter<T, byte[]> transformer) {
    // Rejects any encoding this factory was not built with, and the message lists the supported
    // ones.
    if (!encodings.contains(encoding)) {
      throw new IllegalArgumentException(
          String.format(
              "%s is not supported byt this factory. Supported encodings are: %s.",
              encoding,
              encodings));
    }
    return new EncodedTransport<>(clock, name, encoding, transformer, config);
  }
}
