/*
 * One printer command: a line type from PrintLineType, with optional text, text size and
 * alignment. The three constructors set one, two or all four fields, and the ones left out stay
 * null, so code reading PrintLineData, TextSize or HorizontalAlignment must allow for null.
 */
package models;

public class PrintLinesModel {
    public enum PrintLineType {
        LineFeed,
        PaperCut,
        StringLine,
        OpenCashDrawer,
        DrawImage
    }

    public enum LineAlignment {
        Left,
        Center,
        Right
    }

    public PrintLineType LineType;
    public String PrintLineData;
    public Integer TextSize;
    public LineAlignment HorizontalAlignment;

    public PrintLinesModel(PrintLineType LineType) {
        this.LineType = LineType;
    }

    public PrintLinesModel(PrintLineType LineType, String PrintLineData) {
        this.LineType = LineType;
        this.PrintLineData = PrintLineData;
    }

    public PrintLinesModel(PrintLineType LineType, String PrintLineData,
                           Integer TextSize, LineAlignment HorizontalAlignment) {
        this.LineType = LineType;
        this.PrintLineData = PrintLineData;
        this.TextSize = TextSize;
        this.HorizontalAlignment = HorizontalAlignment;
    }
}
