/*
 * Event that carries response text and a stream, both null until the sender sets them.
 */
package DorlaTec;

import java.io.InputStream;
import java.util.EventObject;

public class WebClientEventObject extends EventObject
{
    public String ResponseData;

    public WebClientEventObject(Object source)
    {
        super(source);
    }

    public InputStream ResponseStream;
}
