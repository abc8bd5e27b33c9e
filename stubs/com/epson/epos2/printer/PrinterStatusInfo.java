package com.epson.epos2.printer;

/**
 * Stand-in for the Epson ePOS2 SDK of the receipt printer, which can't be had here: the printer's
 * state, always connected and online.
 */
public class PrinterStatusInfo {

    private int connection = Printer.TRUE;
    private int online = Printer.TRUE;

    public int getConnection() {
        return connection;
    }

    public int getOnline() {
        return online;
    }
}
