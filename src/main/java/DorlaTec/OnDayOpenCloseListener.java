/*
 * Declares three event callbacks, for day open, day close and snooze.
 */
package DorlaTec;

import java.util.EventObject;

public interface OnDayOpenCloseListener
{
    public void OnDayOpen(EventObject event);
    public void OnDayClose(EventObject event);
    public void OnSnooze(EventObject event);
}
