/*
 * Keeps a list of listeners and dispatches an event to each one through a caller-supplied
 * FireHandler.
 */
package jalvetec.com.br.sgdmlg_instrutores.util;

import java.util.ArrayList;
import java.util.List;

/**
 * ListenerList
 * classe generica para armazenamento de listeners
 */
class ListenerList<L>
{
  private List<L> listenerList = new ArrayList<L>();

  public void add(L l)
  {
    listenerList.add(l);
  }

  public void fireEvent(FireHandler<L> fireHandler)
  {
    // Iterating over a copy lets a listener add or remove listeners during dispatch without a
    // ConcurrentModificationException; such changes take effect on the next fireEvent.
    List<L> tmpList = new ArrayList<L>(listenerList);

    for (L l : tmpList)
    {
      fireHandler.fireEvent(l);
    }
  }

  public void remove(L l)
  {
    listenerList.remove(l);
  }

  /**
   * Returns the live backing list, not a copy.
   */
  public List<L> getListenerList()
  {
    return listenerList;
  }

  public interface FireHandler<L>
  {
    void fireEvent(L l);
  }
}
