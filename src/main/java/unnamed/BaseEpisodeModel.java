package unnamed;

/**
 * Common base of the episode records (BaseEpisodeRecord).
 */
public class BaseEpisodeModel {
}
