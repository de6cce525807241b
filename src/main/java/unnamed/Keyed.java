package unnamed;

/**
 * Something identified by a key (ItemKey: name, position, version).
 */
public interface Keyed {
}
