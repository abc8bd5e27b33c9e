package com.epson.epos2.printer;

import android.content.Context;
import android.graphics.Bitmap;

import com.epson.epos2.Epos2CallbackCode;
import com.epson.epos2.Epos2Exception;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the Epson ePOS2 SDK of the receipt printer, which can't be had here. connect dials
 * nothing. The add* calls build the page in a command buffer; sendData writes it to the printer's
 * output: appended to the file named by the system property "epos2.output" when it is set, else
 * standard output. The text comes in order, with a mark on its own line for each feed ([FEED]),
 * cut ([CUT]), image ([IMAGE]) and drawer pulse ([PULSE]). The ReceiveListener is then told
 * CODE_SUCCESS on another thread, as the SDK does. Only a failed write to the output file throws.
 */
public class Printer {

    public static final int FALSE = 0;
    public static final int TRUE = 1;
    public static final int PARAM_DEFAULT = -2;
    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_RIGHT = 2;

    private static final Object OutputLock = new Object();

    private final StringBuilder CommandBuffer = new StringBuilder();
    private ReceiveListener Listener;

    public Printer(int printerSeries, int lang, Context context) throws Epos2Exception {
    }

    public void setReceiveEventListener(ReceiveListener listener) {
        Listener = listener;
    }

    public void connect(String target, int timeout) throws Epos2Exception {
    }

    public void disconnect() throws Epos2Exception {
    }

    public void beginTransaction() throws Epos2Exception {
    }

    public void endTransaction() throws Epos2Exception {
    }

    public PrinterStatusInfo getStatus() {
        return new PrinterStatusInfo();
    }

    public void addText(String data) throws Epos2Exception {
        CommandBuffer.append(data);
    }

    public void addTextAlign(int align) throws Epos2Exception {
    }

    public void addTextSize(int width, int height) throws Epos2Exception {
    }

    public void addFeedLine(int line) throws Epos2Exception {
        for (int i = 0; i < line; i++)
            AddMark("[FEED]");
    }

    public void addCut(int type) throws Epos2Exception {
        AddMark("[CUT]");
    }

    public void addImage(Bitmap data, int x, int y, int width, int height, int color, int mode, int halftone, double brightness, int compress) throws Epos2Exception {
        AddMark("[IMAGE]");
    }

    public void addPulse(int drawer, int time) throws Epos2Exception {
        AddMark("[PULSE]");
    }

    public void clearCommandBuffer() {
        CommandBuffer.setLength(0);
    }

    public void sendData(int timeout) throws Epos2Exception {
        String Page = CommandBuffer.toString();
        synchronized (OutputLock) {
            String OutputFile = System.getProperty("epos2.output");
            if (OutputFile != null && !OutputFile.isEmpty()) {
                try (OutputStream Out = new FileOutputStream(OutputFile, true)) {
                    Out.write(Page.getBytes(StandardCharsets.UTF_8));
                } catch (IOException ex) {
                    Epos2Exception Failed = new Epos2Exception();
                    Failed.initCause(ex);
                    throw Failed;
                }
            } else {
                PrintStream Out = System.out;
                Out.print(Page);
                Out.flush();
            }
        }
        final ReceiveListener ThisListener = Listener;
        if (ThisListener != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ThisListener.onPtrReceive(Printer.this, Epos2CallbackCode.CODE_SUCCESS, getStatus(), "");
                }
            }).start();
        }
    }

    private void AddMark(String Mark) {
        if (CommandBuffer.length() > 0 && CommandBuffer.charAt(CommandBuffer.length() - 1) != '\n')
            CommandBuffer.append('\n');
        CommandBuffer.append(Mark).append('\n');
    }
}
