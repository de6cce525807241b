/*
 * Static wrappers over SetValuedMap: valuesOf returns a key's values, and removeValues removes the
 * key and returns its former values.
 */
package unnamed;

import java.util.Collection;

import org.apache.commons.collections4.SetValuedMap;

public final class SetValuedMapUtil
{
  public static <K, V> Collection<V> valuesOf(SetValuedMap<K, V> map, K key)
  {
    return map.get(key);
  }
  
  public static <K, V> Collection<V> removeValues(SetValuedMap<K, V> map, K key) { return map.remove(key); }
}
