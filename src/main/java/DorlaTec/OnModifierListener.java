/*
 * Declares two callbacks, one for a dish count change and one for closing.
 */
package DorlaTec;

import java.util.EventObject;

public interface OnModifierListener
{
    public void OnDishCountChange(EventObject event);
    public void OnClose(EventObject event);
}
