/*
 * Declares one callback, OnSaveVoid, that takes a plain event object.
 */
package DorlaTec;

import java.util.EventObject;

public interface OnVoidListener
{
    public void OnSaveVoid(EventObject event);

}
