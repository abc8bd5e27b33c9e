/*
 * Declares two event callbacks, for dish plus and dish minus clicks.
 */
package DorlaTec;

import java.util.EventObject;

public interface OnDishClickListener
{
    public void OnDishplusClick(EventObject event);
    public void OnDishMinusClick(EventObject event);
}
