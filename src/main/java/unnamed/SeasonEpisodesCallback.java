/*
 * Single-method callback that delivers one string result.
 */
package unnamed;

public abstract interface SeasonEpisodesCallback
{
  public abstract void onResult(String result);
}
