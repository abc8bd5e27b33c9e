/*
 * Declares one callback, OnSelect, that takes a plain event object.
 */
package DorlaTec;

import java.util.EventObject;

public interface OnStatusSelectListener
{
    public void OnSelect(EventObject event);
}
