package unnamed;

/**
 * Common base of the simple models (CountModel).
 */
public class BaseModel {
}
