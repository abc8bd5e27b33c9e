/*
 * Declares one callback, OnProcesFinished, that takes a plain event object.
 */
package DorlaTec;

import java.util.EventObject;

//User Facade Listener
public interface UsersFacadeListeners
{
    public void OnProcesFinished(EventObject event);
}
