/*
 * Declares one callback, OnLoaded, that takes a plain event object.
 */
package DorlaTec;

import java.util.EventObject;

public interface OnLoadedListener
{
    public void OnLoaded(EventObject event);
}
