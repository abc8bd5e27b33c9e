/*
 * Declares one callback that receives a print error event with its text.
 */
package DorlaTec;

public interface OnPrintErrorListener
{
    public void OnPrintErrored(PrintErrorEventObject event);
}
