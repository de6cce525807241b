/*
 * Orders Comparable values by their own compareTo. It is a single shared Guava Ordering that
 * rejects nulls.
 */
package unnamed;

import com.google.common.base.Preconditions;
import com.google.common.collect.Ordering;

import java.io.Serializable;

public final class NaturalOrdering
  extends Ordering<Comparable<?>>
  implements Serializable
{
  public static final NaturalOrdering INSTANCE = new NaturalOrdering();
  
  @Override
  public <S extends Comparable<?>> Ordering<S> nullsFirst()
  {
    return super.nullsFirst();
  }
  
  @Override
  public int compare(Comparable<?> left, Comparable<?> right)
  {
    // A null on either side throws NullPointerException from checkNotNull. Use nullsFirst() to get
    // an ordering that places nulls first.
    Preconditions.checkNotNull(left);
    Preconditions.checkNotNull(right);
    return ((Comparable) left).compareTo(right);
  }
  
  @Override
  public String toString()
  {
    return "Ordering.natural()";
  }
}
