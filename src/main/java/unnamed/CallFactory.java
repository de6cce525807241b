package unnamed;

/**
 * Builds an HttpCallImpl from the context, name and callback in the config; each call to create
 * returns a new call.
 */
public final class CallFactory implements Call.Factory {

    public CallFactory() {
    }

    @Override
    public Call create(final Call.Config config) {
        return new HttpCallImpl(
                config.context,
                config.name,
                config.callback
        );
    }
}
