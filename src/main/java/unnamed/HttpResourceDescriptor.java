/*
 * Holds a resource descriptor string that starts as "*" and can be replaced with any non-null
 * value.
 */
package unnamed;

public class HttpResourceDescriptor extends BaseResource implements ResourceDescriptor {
    public String descriptor = "*";

    @Override
    public String getDescriptor() {
        return descriptor;
    }

    @Override
    public void setDescriptor(String descriptor) throws IllegalArgumentException {
        // A null value throws and leaves the previous descriptor in place.
        if(descriptor == null) throw new IllegalArgumentException("http resource descriptor must not be null");
        this.descriptor = descriptor;
    }
}
