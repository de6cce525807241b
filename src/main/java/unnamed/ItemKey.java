/*
 * Identifies an item by name, position and version. equals compares all three, but hashCode uses
 * only name and version.
 */
package unnamed;

import android.text.TextUtils;

public class ItemKey
  implements Keyed
{
  public String name;
  public int position;
  public int version;
  
  public ItemKey(String name, int position, int version)
  {
    this.name = name;
    this.position = position;
    this.version = version;
  }
  
  @Override
  public boolean equals(Object object)
  {
    boolean result = true;
    if (this != object)
    {
      if (!(object instanceof ItemKey))
      {
        result = false;
      }
      else
      {
        ItemKey other = (ItemKey)object;
        // A negative position on either side leaves the position out of the comparison.
        if ((this.position < 0) || (other.position < 0))
        {
          // For example, ("a", -1, 2) equals ("a", 5, 2), while ("a", 3, 2) does not.
          // TextUtils.equals lets two null names match.
          if ((!TextUtils.equals(this.name, other.name)) || (this.version != other.version)) {
            result = false;
          }
        }
        else if ((!TextUtils.equals(this.name, other.name)) || (this.position != other.position) || (this.version != other.version)) {
          result = false;
        }
      }
    }
    return result;
  }
  
  @Override
  public int hashCode()
  {
    // Position is left out, so keys that are equal under the negative-position rule still share a
    // hash.
    return androidx.core.util.ObjectsCompat.hash(this.name, this.version);
  }
}
