package unnamed;

/**
 * What an ItemHolder holds and hands on.
 */
public interface ItemDelegate {
}
