/*
 * Declares two event callbacks, named for enabling and disabling a list view.
 */
package DorlaTec;

import java.util.EventObject;

public interface OnButtonClickListener
{
    public void OnEnableListView(EventObject event);
    public void OnDisableListView(EventObject event);
}
