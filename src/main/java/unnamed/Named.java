package unnamed;

/**
 * Something that has a name; TitledItem adds a title to it.
 */
public interface Named {
}
