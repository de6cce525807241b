/*
 * Keeps a set of OkHttp calls. All three methods synchronize on the instance, and the
 * LinkedHashSet stores a duplicate call only once.
 */
package unnamed;

import java.util.LinkedHashSet;
import okhttp3.Call;
import java.util.Set;

public final class CallRegistry
{
  private final Set<Call> entries = new LinkedHashSet();
  
  public CallRegistry() {}
  
  public synchronized void register(Call call) { entries.add(call); }
  
  public synchronized void unregister(Call call)
  {
    entries.remove(call);
  }
  
  public synchronized boolean isRegistered(Call call) {
    return entries.contains(call);
  }
}
