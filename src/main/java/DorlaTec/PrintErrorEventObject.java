/*
 * Event object whose ErrorText field stays null until the sender sets it.
 */
package DorlaTec;

import java.util.EventObject;

public class PrintErrorEventObject extends EventObject
{
    public String ErrorText;

    public PrintErrorEventObject(Object source)
    {
        super(source);
    }
}
