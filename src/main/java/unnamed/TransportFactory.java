package unnamed;

public interface TransportFactory {

    @Deprecated
    <T> Transport<T> getTransport(String str, Class<T> cls, ByteConverter<T, byte[]> byteConverter);
    <T> Transport<T> getTransport(String str, Class<T> cls, EventPriority eventPriority, ByteConverter<T, byte[]> byteConverter);
}
