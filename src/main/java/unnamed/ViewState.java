package unnamed;

/**
 * State of a touch handler (RequestOptions) that can be read and restored later.
 */
public interface ViewState {
}
