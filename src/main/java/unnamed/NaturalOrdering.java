package unnamed;

import java.io.Serializable;

public final class NaturalOrdering
  extends Ordering<Comparable<?>>
  implements Serializable
{
  public static final NaturalOrdering INSTANCE = new NaturalOrdering();
  
  @Override
  public <S extends Comparable<?>> Ordering<S> f()
  {
    return (Ordering<S>) (Ordering) NullsOrdering.INSTANCE;
  }
  
  @Override
  public int compare(Comparable<?> left, Comparable<?> right)
  {
    // Both arguments are checked, so a null on either side fails here rather than inside
    // compareTo.
    Preconditions2.checkNotNull(left);
    Preconditions2.checkNotNull(right);
    return ((Comparable) left).compareTo(right);
  }
  
  @Override
  public String toString()
  {
    return "Ordering.natural()";
  }
}
