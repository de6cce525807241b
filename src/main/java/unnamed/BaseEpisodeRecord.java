/*
 * Subclass of BaseEpisodeModel that declares no members of its own.
 */
package unnamed;

public class BaseEpisodeRecord extends BaseEpisodeModel {
}
