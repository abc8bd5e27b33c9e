/*
 * Declares a single callback, OnDelete, that receives a plain event object.
 */
package DorlaTec;

import java.util.EventObject;

public interface OnDeleteDishListener
{
    public void OnDelete(EventObject event);
}
