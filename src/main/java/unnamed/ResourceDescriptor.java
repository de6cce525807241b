/*
 * Reads and replaces a descriptor string; setting may reject a value with
 * IllegalArgumentException.
 */
package unnamed;

public interface ResourceDescriptor {
    String getDescriptor();

    void setDescriptor(String descriptor) throws IllegalArgumentException;
}
