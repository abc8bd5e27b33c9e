package com.epson.epos2;

/**
 * Stand-in for the Epson ePOS2 SDK of the receipt printer, which can't be had here: the result
 * code a ReceiveListener is given.
 */
public class Epos2CallbackCode {
    public static final int CODE_SUCCESS = 0;
}
