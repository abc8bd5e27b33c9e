/*
 * Declares one callback that receives a web client response event.
 */
package DorlaTec;

//WebClient Listener
public interface WebClientListeners
{
    public void OnResponseReceived(WebClientEventObject event);
}
