package com.epson.epos2;

/**
 * Stand-in for the Epson ePOS2 SDK of the receipt printer, which can't be had here: the SDK's
 * checked exception. The stand-in throws it only when sendData cannot write the page.
 */
public class Epos2Exception extends Exception {
}
