/*
 * Declares one callback, OnPrintFinish, that takes a plain event object.
 */
package DorlaTec;

import java.util.EventObject;

public interface OnPrintFinishListener
{
    public void OnPrintFinish(EventObject event);
}
