package unnamed;

public class BaseResource {
}
