package com.epson.epos2.printer;

/**
 * Stand-in for the Epson ePOS2 SDK of the receipt printer, which can't be had here: told, on
 * another thread, when a page sent with sendData has been printed.
 */
public interface ReceiveListener {
    void onPtrReceive(Printer printerObj, int code, PrinterStatusInfo status, String printJobId);
}
