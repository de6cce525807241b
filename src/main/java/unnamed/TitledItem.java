/*
 * Adds a title getter to the Named contract.
 */
package unnamed;

public interface TitledItem extends Named {

    String getTitle();
}
