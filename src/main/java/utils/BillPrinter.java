/*
 * Builds receipts as lists of PrintLinesModel lines and hands them to a PrinterUtils instance:
 * customer bills, day-closure reports, a one-line sample print and a cash-drawer pulse. PrintBill
 * is the entry point. A sample print goes straight to a printer built from the test settings.
 * Otherwise printer settings are requested through RestaurantsFacade, InitPrinter keeps the
 * printer whose KitchenID is "0", and if none is set yet PrintWhenLoaded defers the print until
 * the load listener calls PrintBill again. Bill lines are built in createReceiptData once
 * SalesFacade reports its data loaded; nearly everything printed is read from static AppCache
 * fields rather than passed in. A true result from PrintNow fires the single listener registered
 * with setEventListener.
 */
package utils;

import DorlaTec.OnLoadedListener;
import DorlaTec.OnPrintErrorListener;
import DorlaTec.OnPrintFinishListener;
import DorlaTec.PrintErrorEventObject;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import common.AppCache;
import common.AppConstants;

import facades.RestaurantsFacade;
import facades.SalesFacade;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Locale;

import models.BillingModel;
import models.DailySalesReportModel;
import models.OrderDetailModifiersModel;
import models.OrderShipmentsModel;
import models.OrderTaxesViewModel;
import models.PrintLinesModel;
import models.PrintLinesModel.LineAlignment;
import models.PrintLinesModel.PrintLineType;
import models.RestaurantPrintersModel;
import models.SalesModel;
import models.SystemSettingsModel;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * One instance serves one print job. Callers set the public flags and DayClosureData before
 * calling PrintBill, and the instance keeps PosPrinter, IncludedTax and PrintWhenLoaded between
 * calls.
 */
public class BillPrinter {

    /**
     * Column widths in characters. A dish row is name (28) + count (4) + price (8), and a tax or
     * subtotal row is label (28) + currency (4) + amount (8), both 40 = PrinterTotalCount.
     */
    private Integer                 PrinterCol1Count                = 4;
    private Integer                 PrinterCol2Count                = 28;
    private Integer                 PrinterCol3Count                = 8;
    private Integer                 PrinterTotalCount               = 40;

    /**
     * Null until InitPrinter finds a printer with KitchenID "0" or PrintTestData builds one. The
     * bill and report builders call it without a null check, so PrintBill only reaches them once
     * it is set.
     */
    PrinterUtils                    PosPrinter;

    /**
     * Rewritten on every pass of the tax loop in GetTaxData and read right after it. When
     * CurrentTaxes is null or empty it keeps the value from an earlier bill on this instance.
     */
    boolean                         IncludedTax                     = false;
    /**
     * Adds a "Reprinted Bill" line under the header in createReceiptData.
     */
    public boolean                  IsReprint                       = false;
    /**
     * Adds the presettlement notice near the end of the bill.
     */
    public boolean                  IsPreSettlementBill             = false;
    /**
     * Chooses the day-closure report over the bill in PrintBill.
     */
    public boolean                  IsDayClosureReport              = false;
    /**
     * Report rows grouped by their Section string. It must be filled before PrintBill, because the
     * report path fetches nothing itself.
     */
    public ArrayList<DailySalesReportModel>          DayClosureData = null;
    /**
     * Set by PrintBill when no printer is ready yet. The settings listener clears it before
     * calling PrintBill again, so the deferred print runs once.
     */
    private boolean                 PrintWhenLoaded                 = false;

    /**
     * Holds only one listener; each setEventListener call replaces the previous one.
     */
    private OnPrintFinishListener Watcher;
    private Context CurrentContext;

    public BillPrinter(Context CurrentContext) {
        this.CurrentContext = CurrentContext;

    }

    public void setEventListener(OnPrintFinishListener listener) {
        Watcher = listener;
    }

    /**
     * The event's source is a fresh Object, so listeners learn only that a print finished, not
     * which one. Without a listener this does nothing.
     */
    public void RaiseOnFinishPrint() {
        final EventObject eObj = new EventObject(new Object());
        if (Watcher != null) {
            Watcher.OnPrintFinish(eObj);
        }
    }

    /**
     * Returns before printing whenever work waits on a callback: the settings load when the
     * printer is missing, and the billing data load on the bill path. Completion is reported only
     * through the finish listener.
     */
    public void PrintBill() {

        try {

            // The sample path skips the settings request and all AppCache bill data.
            if (AppCache.IsSamplePrint) {
                PrintTestData();

            }
            else {

                // Runs on every non-sample print, so a new settings request is sent even when
                // PosPrinter is already set from an earlier call on this instance.
                LoadPrinterSettings();
                // Settings not loaded yet: the listener in LoadPrinterSettings prints once they are.
                if (PosPrinter == null) { PrintWhenLoaded = true; return; }

                // The report path fetches no data; it prints whatever DayClosureData holds.
                if (IsDayClosureReport == true) {
                    LoadDayCloserData();
                }
                else {
                    // The same AppCache field is printed later as the bill number.
                    int OrderID = AppCache.PayableOrderID;

                    SalesFacade SalesManager = new SalesFacade(CurrentContext);
                    // The receipt is built inside this callback. An exception there is caught in
                    // createReceiptData, not by the catch in this method.
                    SalesManager.setOnFinishedEventListener(new OnLoadedListener() {
                        @Override
                        public void OnLoaded(EventObject e) {
                            createReceiptData();

                        }
                    });
                    SalesManager.LoadBillingData(OrderID);
                }

            }
        }
        catch (Exception ex) {
            // Failures are logged only. The finish listener is not called, so a caller waiting for
            // it gets no signal.
            LogHelper.HandleException(ex);
        }

    }

    /**
     * Prints a header, today's date, then up to nine sections in a fixed order, whatever order the
     * rows arrive in: DailySales, Misc, DailySalesType, SalesByWaiter, Accounts,
     * ItemizedDailySales, ItemizedDailySalesModifiers, Void and "Voided Items". Each section is
     * built in up to three passes over DayClosureData: a title at the first match, then every
     * matching row, then a rule at the first match. A section with no rows prints nothing. It
     * returns true unless an exception is thrown, whatever PrintNow reports.
     */
    private boolean LoadDayCloserData() {
        try {
            boolean Result = true;

            List<PrintLinesModel> Printable = new ArrayList<PrintLinesModel>();

            GetHeaderData(Printable);
            Date date = new Date();
            // The date is the device's current time when printing, not a date carried by the
            // report rows.
            Printable.add(new PrintLinesModel(PrintLineType.StringLine, DateUtils.DisplayDate(date)+"\n", 1, LineAlignment.Center));
            Printable.add(new PrintLinesModel(PrintLineType.StringLine, "\n"));
            // With no data, the printout is just the header, the date line, the feeds and the cut.
            if(DayClosureData == null || DayClosureData.size() == 0) {

            }

            else{

                for (DailySalesReportModel EachReportData :DayClosureData) {
                    // Section is dereferenced on every row, so a row with a null Section throws.
                    // The catch below logs it and nothing is printed.
                    if (EachReportData.Section.equals("DailySales")) {
                        Printable.add(new PrintLinesModel(PrintLineType.StringLine, "Orders\n",1, LineAlignment.Center));

                        break;

                    }
                }
                for (DailySalesReportModel EachReportData :DayClosureData) {
                    if (EachReportData.Section.equals("DailySales")) {
                        SetAlignForDailyData(EachReportData, Printable);
                    }
                }
                // Misc rows have no title of their own; they follow the Orders rows directly.
                for (DailySalesReportModel EachReportData :DayClosureData) {
                    if (EachReportData.Section.equals("Misc")) {
                        SetAlignForDailyData(EachReportData, Printable);
                    }
                }
                // Only the Misc block adds a rule after the Orders rows. With DailySales rows but
                // no Misc rows, the Sales title follows the Orders rows without a separator.
                for (DailySalesReportModel EachReportData :DayClosureData) {
                    if (EachReportData.Section.equals("Misc")) {
                        Printable.add(new PrintLinesModel(PrintLineType.StringLine,"----------------------------------------\n"));

                        break;
                    }
                }

                // DailySalesType rows print under the "Sales" title; the same title, rows, rule
                // pattern repeats for each section below.
                for (DailySalesReportModel EachReportData :DayClosureData) {
                    if (EachReportData.Section.equals("DailySalesType")) {
                        Printable.add(new PrintLinesModel(PrintLineType.StringLine, "Sales\n",1, LineAlignment.Center));

                        break;

                    }
                }
                for (DailySalesReportModel EachReportData :DayClosureData) {
                    if (EachReportData.Section.equals("DailySalesType")) {
                        SetAlignForDailyData(EachReportData, Printable);
                    }
                }
                for (DailySalesReportModel EachReportData :DayClosureData) {
                    if (EachReportData.Section.equals("DailySalesType")) {
                        Printable.add(new PrintLinesModel(PrintLineType.StringLine,"----------------------------------------\n"));

                        break;
                    }
                }
                for (DailySalesReportModel EachReportData :DayClosureData) {
                    if (EachReportData.Section.equals("SalesByWaiter")) {
                        Printable.add(new PrintLinesModel(PrintLineType.StringLine, "Staff Sales\n", 1, LineAlignment.Center));

                        break;

                    }
                }

                for (DailySalesReportModel EachReportData :DayClosureData) {
                    if (EachReportData.Section.equals("SalesByWaiter")) {
                        SetAlignForDailyData(EachReportData, Printable);
                    }
                }
                for (DailySalesReportModel EachReportData :DayClosureData) {
                    if (EachReportData.Section.equals("SalesByWaiter")) {
                        Printable.add(new PrintLinesModel(PrintLineType.StringLine,"----------------------------------------\n"));

                        break;
                    }
                }

                for (DailySalesReportModel EachReportData :DayClosureData) {
                    if (EachReportData.Section.equals("Accounts")) {
                        Printable.add(new PrintLinesModel(PrintLineType.StringLine, "Payment\n",1, LineAlignment.Center));

                        break;

                    }
                }

                for (DailySalesReportModel EachReportData :DayClosureData) {
                    if (EachReportData.Section.equals("Accounts")) {
                        SetAlignForDailyData(EachReportData, Printable);
                    }
                }
                for (DailySalesReportModel EachReportData :DayClosureData) {
                    if (EachReportData.Section.equals("Accounts")) {
                        Printable.add(new PrintLinesModel(PrintLineType.StringLine,"----------------------------------------\n"));

                        break;
                    }
                }
                for (DailySalesReportModel EachReportData :DayClosureData) {
                    if (EachReportData.Section.equals("ItemizedDailySales")) {
                        Printable.add(new PrintLinesModel(PrintLineType.StringLine, "Item Sales\n",1, LineAlignment.Center));

                        break;

                    }
                }

                for (DailySalesReportModel EachReportData :DayClosureData) {
                    if (EachReportData.Section.equals("ItemizedDailySales")) {
                        SetAlignForDailyData(EachReportData, Printable);
                    }
                }
                for (DailySalesReportModel EachReportData :DayClosureData) {
                    if (EachReportData.Section.equals("ItemizedDailySales")) {
                        Printable.add(new PrintLinesModel(PrintLineType.StringLine,"----------------------------------------\n"));

                        break;
                    }
                }
                for (DailySalesReportModel EachReportData :DayClosureData) {
                    if (EachReportData.Section.equals("ItemizedDailySalesModifiers")) {
                        Printable.add(new PrintLinesModel(PrintLineType.StringLine, "Modifier Sales\n",1, LineAlignment.Center));

                        break;

                    }
                }

                for (DailySalesReportModel EachReportData :DayClosureData) {
                    if (EachReportData.Section.equals("ItemizedDailySalesModifiers")) {
                        SetAlignForDailyData(EachReportData, Printable);
                    }
                }
                for (DailySalesReportModel EachReportData :DayClosureData) {
                    if (EachReportData.Section.equals("ItemizedDailySalesModifiers")) {
                        Printable.add(new PrintLinesModel(PrintLineType.StringLine,"----------------------------------------\n"));

                        break;
                    }
                }
                for (DailySalesReportModel EachReportData :DayClosureData) {
                    if (EachReportData.Section.equals("Void")) {
                        Printable.add(new PrintLinesModel(PrintLineType.StringLine, "Voided Orders\n",1, LineAlignment.Center));

                        break;

                    }
                }

                for (DailySalesReportModel EachReportData :DayClosureData) {
                    if (EachReportData.Section.equals("Void")) {
                        SetAlignForDailyData(EachReportData, Printable);
                    }
                }
                for (DailySalesReportModel EachReportData :DayClosureData) {
                    if (EachReportData.Section.equals("Void")) {
                        Printable.add(new PrintLinesModel(PrintLineType.StringLine,"----------------------------------------\n"));

                        break;
                    }
                }
                for (DailySalesReportModel EachReportData :DayClosureData) {
                    // This section key contains a space and must match the row's Section text
                    // exactly.
                    if (EachReportData.Section.equals("Voided Items")) {
                        Printable.add(new PrintLinesModel(PrintLineType.StringLine, "Voided Items\n",1, LineAlignment.Center));

                        break;

                    }
                }

                for (DailySalesReportModel EachReportData :DayClosureData) {
                    if (EachReportData.Section.equals("Voided Items")) {
                        SetAlignForDailyData(EachReportData, Printable);
                    }
                }
                for (DailySalesReportModel EachReportData :DayClosureData) {
                    if (EachReportData.Section.equals("Voided Items")) {
                        Printable.add(new PrintLinesModel(PrintLineType.StringLine,"----------------------------------------\n"));

                        break;
                    }
                }

            }



            // The feeds and the cut are added even when no section printed.
            Printable.add(new PrintLinesModel(PrintLineType.LineFeed));
            Printable.add(new PrintLinesModel(PrintLineType.LineFeed));

            Printable.add(new PrintLinesModel(PrintLineType.PaperCut));

            Printable.add(new PrintLinesModel(PrintLineType.LineFeed));

            // The cast requires the constructor to have been given an Activity. Any other Context
            // throws ClassCastException when an error is reported.
            PosPrinter.setOnPrintErroredEventListener(new OnPrintErrorListener() {

                @Override
                public void OnPrintErrored(PrintErrorEventObject e) {
                    UiUtils.ShowDialog((Activity) CurrentContext, e.ErrorText);
                }
            });

            // The finish event fires only when PrintNow returns true. On false the only feedback
            // is the error listener, if PrinterUtils calls it.
            boolean PrintResult = PosPrinter.PrintNow(Printable);
            if (PrintResult) {
                RaiseOnFinishPrint();
            }

            return Result;
        }
        catch (Exception ex) {
            LogHelper.HandleException(ex);
            return false;
        }
    }

    /**
     * Replaces PosPrinter with a printer built from AppCache.TestPrinterSettings, and that printer
     * stays on this instance. No error listener is registered here. It returns true even when
     * PrintNow fails.
     */
    private boolean PrintTestData() {
        PosPrinter = new PrinterUtils(CurrentContext, AppCache.TestPrinterSettings);

        List<PrintLinesModel> Printable = new ArrayList<PrintLinesModel>();

        // Prints AppCache.SamplePrint centered at size 1, followed by two feeds and a cut.
        Printable.add(new PrintLinesModel(PrintLineType.StringLine,AppCache.SamplePrint+"\n", 1,LineAlignment.Center));
        Printable.add(new PrintLinesModel(PrintLineType.LineFeed));
        Printable.add(new PrintLinesModel(PrintLineType.LineFeed));

        Printable.add(new PrintLinesModel(PrintLineType.PaperCut));

        boolean PrintResult = PosPrinter.PrintNow(Printable);
        if (PrintResult) {
            RaiseOnFinishPrint();
        }

        return true;

    }

    /**
     * Builds one report row from four fields: description (28, left), quantity (4, right),
     * currency (4, right) and price (8, right). Each field's width is passed to GetPrinterData.
     * The price is formatted to two decimals with String.format and no Locale, so the decimal
     * separator follows the device locale; for example, 12.5 becomes "12.50" on a device that uses
     * a dot.
     */
    private void SetAlignForDailyData(DailySalesReportModel EachReportData, List<PrintLinesModel> Printable) {

        String CurrencyCode = PrinterUtils.GetPrinterData(PrinterCol1Count, "S$", AppConstants.PrintTextAlignment.Right);
        String Description = PrinterUtils.GetPrinterData(PrinterCol2Count, EachReportData.Description, AppConstants.PrintTextAlignment.Left);
        String Quantity= PrinterUtils.GetPrinterData(PrinterCol1Count, String.valueOf(EachReportData.Quantity), AppConstants.PrintTextAlignment.Right);
        String Price = PrinterUtils.GetPrinterData(PrinterCol3Count,String.format("%.2f",new BigDecimal(EachReportData.Price)), AppConstants.PrintTextAlignment.Right);


        Printable.add(new PrintLinesModel(PrintLineType.StringLine, Description+Quantity+CurrencyCode+Price+"\n"));
    }


    /**
     * Asynchronous: it returns at once, and the printer is set only when the facade fires the
     * listener. If no printer with KitchenID "0" exists, PosPrinter stays as it was and the
     * deferred print does not run.
     */
    public void LoadPrinterSettings() {

        try {
            RestaurantsFacade RestaurantManager = new RestaurantsFacade(CurrentContext);
            RestaurantManager.setOnFinishedEventListener(new OnLoadedListener() {
                @Override
                public void OnLoaded(EventObject e) {
                    InitPrinter();
                    // The flag is cleared before re-entering PrintBill. The nested call requests
                    // settings again, and its listener must not start a second print. Checking
                    // PosPrinter keeps a load that found no printer from looping back into
                    // PrintBill.
                    if (PrintWhenLoaded && PosPrinter != null) { PrintWhenLoaded = false; PrintBill(); }

                }
            });

            // Reads AppCache.MyRestaurant, so the restaurant must already be cached; a null
            // MyRestaurant throws inside the try and is logged.
            RestaurantManager.GetPrinterSettings(AppCache.MyRestaurant.RestaurantID);
        }
        catch(Exception ex) {
            LogHelper.HandleException(ex);
        }


    }

    /**
     * Takes the first entry in AppCache.RestaurantPrinterSettings whose KitchenID is "0"; later
     * matches are ignored. With no match, PosPrinter keeps its previous value. An entry with a
     * null KitchenID throws, and the search stops at the catch.
     */
    private void InitPrinter() {
        if (AppCache.RestaurantPrinterSettings != null) {
            try {
                for (RestaurantPrintersModel EachPrinterSettings :AppCache.RestaurantPrinterSettings ) {
                    if (EachPrinterSettings.KitchenID.equals("0")) {
                        PosPrinter = new PrinterUtils(CurrentContext, EachPrinterSettings);
                        break;
                    }
                }
            } catch (Exception ex) {
                LogHelper.HandleException(ex);
            }

        }
    }



    /**
     * Appends the logo, the restaurant name at size 2, address lines, phone and email, all
     * centered. A missing address or phone is replaced by a blank feed so the header keeps its
     * height; a missing email adds nothing.
     */
    private void GetHeaderData(List<PrintLinesModel> Printable) {
        if (AppCache.MyRestaurant.LogoUrl != null) {
            // Rewrites the cached LogoUrl in place, so the expanded URL is what every later reader
            // of AppCache sees. Once the "~" is gone, later calls leave it unchanged.
            AppCache.MyRestaurant.LogoUrl = AppCache.MyRestaurant.LogoUrl.replace("~", "http://www.pos-backend.example");
            Printable.add(new PrintLinesModel(PrintLineType.DrawImage, AppCache.MyRestaurant.LogoUrl, 2,LineAlignment.Center));
        }

        Printable.add(new PrintLinesModel(PrintLineType.StringLine,AppCache.MyRestaurant.Description+"\n", 2, LineAlignment.Center));

        if (AppCache.MyRestaurant.RestaurantOwner.Address == null) {
            Printable.add(new PrintLinesModel(PrintLineType.LineFeed));
        }
        else {
            // The address is split at each dot into separate lines: "A.B.C" prints as three lines.
            // Trailing empty pieces are dropped by split, so a final dot adds no blank line.
            String[] SplittedData = AppCache.MyRestaurant.RestaurantOwner.Address.split("\\.");
            for (int i = 0; i < SplittedData.length; i++) {
                Printable.add(new PrintLinesModel(PrintLineType.StringLine, SplittedData[i] + "\n",1,LineAlignment.Center));
            }

        }

        if (AppCache.MyRestaurant.RestaurantOwner.PhoneNo == null) {
            Printable.add(new PrintLinesModel(PrintLineType.LineFeed));
        }
        else {
            Printable.add(new PrintLinesModel(PrintLineType.StringLine, "Tel: " + AppCache.MyRestaurant.RestaurantOwner.PhoneNo + "\n", 1, LineAlignment.Center));
        }

        if (AppCache.MyRestaurant.RestaurantOwner.EmailAddress != null) {
            Printable.add(new PrintLinesModel(PrintLineType.StringLine,"Email: " + AppCache.MyRestaurant.RestaurantOwner.EmailAddress + "\n",1, LineAlignment.Center));
        }
        Printable.add(new PrintLinesModel(PrintLineType.StringLine,"\n"));

    }

    /**
     * Prints one line per tax: name with its percentage, currency and amount. TaxPercentage is
     * read as a fraction and multiplied by 100 as a float, so "0.1" prints as "(10.0%)". A value
     * that is not a number throws NumberFormatException, which createReceiptData catches, and
     * nothing is printed.
     */
    private void GetTaxData(List<PrintLinesModel> Printable, String CurrencyCode) {
        if (AppCache.CurrentTaxes != null) {
            for (OrderTaxesViewModel EachTaxData :AppCache.CurrentTaxes) {
                Float TaxPercent = Float.parseFloat(EachTaxData.TaxPercentage);

                String TaxName= PrinterUtils.GetPrinterData(PrinterCol2Count,EachTaxData.TaxName + " (" + TaxPercent*100 + "%)", AppConstants.PrintTextAlignment.Left);
                String TaxAmount =PrinterUtils.GetPrinterData(PrinterCol3Count,NumberUtils.FormatCurrency(EachTaxData.TaxValue), AppConstants.PrintTextAlignment.Right);

                Printable.add(new PrintLinesModel(PrintLineType.StringLine,TaxName +  CurrencyCode + TaxAmount + "\n"));

                // Because the flag is rewritten for each tax, the GST note prints only when the
                // last entry in CurrentTaxes is named exactly "Service Charge".
                if(EachTaxData.TaxName.equals("Service Charge")) {
                    IncludedTax = true;
                }
                else {
                    IncludedTax = false;
                }
            }
        }

        if (IncludedTax == true) {
            // The note text is fixed and takes the full 40-column width.
            String GstNote= PrinterUtils.GetPrinterData(PrinterTotalCount, "* including 7% GST", AppConstants.PrintTextAlignment.Left);
            Printable.add(new PrintLinesModel(PrintLineType.StringLine, GstNote + "\n"));
        }

    }

    /**
     * Prints the dine-in dishes first and then the take-away dishes. Each group has a heading, one
     * row per dish in BillingDishData order, and a closing blank line and rule. A group prints
     * only if at least one dish belongs to it.
     */
    private void GetDishItem(List<PrintLinesModel> Printable) {
        for (BillingModel EachBillData : AppCache.BillingDishData ) {
            if (EachBillData.IsTakeAway == false) {
                Printable.add(new PrintLinesModel(PrintLineType.StringLine, "--------------- Dine In----------------\n",1, LineAlignment.Center));
                break;
            }
        }

        for (BillingModel EachBillData : AppCache.BillingDishData ) {
            if (EachBillData.IsTakeAway == false) {
                GetDishData(EachBillData, Printable);
            }
        }

        for (BillingModel EachBillData : AppCache.BillingDishData ) {
            if (EachBillData.IsTakeAway == false) {
                Printable.add(new PrintLinesModel(PrintLineType.StringLine, "\n" ));
                Printable.add(new PrintLinesModel(PrintLineType.StringLine, "----------------------------------------\n" ));
                break;
            }
        }

        for (BillingModel EachBillData : AppCache.BillingDishData ) {
            if (EachBillData.IsTakeAway == true) {

                Printable.add(new PrintLinesModel(PrintLineType.StringLine, "\n" ));
                // A blank line before this heading separates it from the rule that closes the
                // dine-in group.
                Printable.add(new PrintLinesModel(PrintLineType.StringLine, "--------------- Take Away--------------\n"));

                break;
            }
        }

        for (BillingModel EachBillData : AppCache.BillingDishData ) {
            if (EachBillData.IsTakeAway == true) {
                GetDishData(EachBillData, Printable);
            }
        }

        for (BillingModel EachBillData : AppCache.BillingDishData ) {
            if (EachBillData.IsTakeAway == true) {
                Printable.add(new PrintLinesModel(PrintLineType.StringLine, "\n" ));
                Printable.add(new PrintLinesModel(PrintLineType.StringLine, "----------------------------------------\n" ));
                break;
            }
        }

    }

    /**
     * Rounding is switched on by the presence of a setting named "Bill Round 5 Cent Floor"; the
     * setting's own value is not read. When it is present, the pre-rounding total is printed and
     * the amount is floored to a multiple of 0.05. Otherwise the amount is returned unchanged and
     * nothing is printed.
     */
    private Double GetRoundOffValue(List<PrintLinesModel> Printable, Double AmountToBePaid, String CurrencyCode) {
        if (AppCache.MyRestaurant.SystemSettings != null && AppCache.MyRestaurant.SystemSettings.size() > 0) {
            for (SystemSettingsModel  item :AppCache.MyRestaurant.SystemSettings ) {
                if (item.ItemName.equals("Bill Round 5 Cent Floor")) {

                    String BeforeRounding= PrinterUtils.GetPrinterData(PrinterCol2Count, "Total(Before Rounding)", AppConstants.PrintTextAlignment.Left);

                    Printable.add(new PrintLinesModel(PrintLineType.StringLine,BeforeRounding +  CurrencyCode + NumberUtils.FormatCurrency(AmountToBePaid) + "\n"));

                    Printable.add(new PrintLinesModel(PrintLineType.StringLine,"\n"));

                    // BigDecimal.valueOf works from the double's shortest decimal text, so 12.38
                    // leaves a remainder of 0.03 and becomes 12.35. A negative amount keeps a
                    // negative remainder, so -1.23 moves toward zero and becomes -1.20.
                    double RemainingValue = BigDecimal.valueOf(AmountToBePaid).remainder(new BigDecimal("0.05")).doubleValue();
                    AmountToBePaid = AmountToBePaid - RemainingValue;
                }

            }
        }
        return AmountToBePaid;
    }

    /**
     * Builds the bill in this order: header, reprint mark, table or delivery name, bill number and
     * date, dishes, subtotal, discount, taxes, rounding, total, payments with change, drawer and
     * signature lines, delivery details, and footer. It then prints. It returns true unless an
     * exception is thrown, even when PrintNow fails, and any exception aborts the whole bill.
     */
    public boolean createReceiptData() {
        try {
            boolean Result = true;

            List<PrintLinesModel> Printable = new ArrayList<PrintLinesModel>();

            GetHeaderData(Printable);
            if (IsReprint == true) {
                String Reprint = PrinterUtils.GetPrinterData(PrinterTotalCount, "Reprinted Bill", AppConstants.PrintTextAlignment.Left);

                Printable.add(new PrintLinesModel(PrintLineType.StringLine, Reprint + "\n",1, LineAlignment.Center));
            }

            String TableNo;

            // IsDelivery is a Boolean that may be null. Null or false prints the "Table No: "
            // prefix; a delivery prints the cached name alone.
            if (AppCache.IsDelivery != null && AppCache.IsDelivery ==  true) {
                TableNo = PrinterUtils.GetPrinterData(PrinterTotalCount, AppCache.PayableTableName, AppConstants.PrintTextAlignment.Left);
                Printable.add(new PrintLinesModel(PrintLineType.StringLine, TableNo + "\n"));
            }
            else {

                TableNo = PrinterUtils.GetPrinterData(PrinterTotalCount, "Table No: "+AppCache.PayableTableName, AppConstants.PrintTextAlignment.Left);
                Printable.add(new PrintLinesModel(PrintLineType.StringLine, TableNo + "\n"));
            }


            String BillNo= PrinterUtils.GetPrinterData(PrinterTotalCount, "Bill No: "+AppCache.PayableOrderID, AppConstants.PrintTextAlignment.Left);

            Printable.add(new PrintLinesModel(PrintLineType.StringLine, BillNo + "\n"));

            Date date = new Date();

            String CurrentDate= PrinterUtils.GetPrinterData(PrinterTotalCount, "Date:"+DateUtils.DisplayDate(date), AppConstants.PrintTextAlignment.Left);
            // The date is the current device time, not the order time.
            Printable.add(new PrintLinesModel(PrintLineType.StringLine, CurrentDate + "\n",1,LineAlignment.Center));
            Printable.add(new PrintLinesModel(PrintLineType.StringLine, "\n"));

            GetDishItem(Printable);

            String CurrencyCode = PrinterUtils.GetPrinterData(PrinterCol1Count, "S$",AppConstants.PrintTextAlignment.Right);

            // This three-decimal copy is used only for the subtotal line. The discount percentage
            // and the total are computed from the unrounded AppCache.BillAmount.
            Double BillAmount =Double.parseDouble(String.format(Locale.US, "%.3f",new BigDecimal(AppCache.BillAmount)));

            String SubTotal= PrinterUtils.GetPrinterData(PrinterCol2Count, "SUBTOTAL", AppConstants.PrintTextAlignment.Left);
            String BillValue= PrinterUtils.GetPrinterData(PrinterCol3Count,NumberUtils.FormatCurrency(BillAmount), AppConstants.PrintTextAlignment.Right);
            Printable.add(new PrintLinesModel(PrintLineType.StringLine, SubTotal + CurrencyCode + BillValue + "\n"));


            Printable.add(new PrintLinesModel(PrintLineType.StringLine, "----------------------------------------\n"));

            Printable.add(new PrintLinesModel(PrintLineType.StringLine,"\n"));

            // The percentage is DiscountAmount * 100 / BillAmount, rounded to 2 places: 5 off 50
            // gives 10.0. A zero discount short-circuits to 0 without dividing. A nonzero discount
            // on a zero bill divides doubles and yields Infinity rather than throwing. The
            // discount line prints even when it is zero.
            String Discount= PrinterUtils.GetPrinterData(PrinterCol2Count, "Discount (" +AppCache.round(AppCache.DiscountAmount == 0 ? 0 : AppCache.DiscountAmount * 100 / AppCache.BillAmount,2)+"%)", AppConstants.PrintTextAlignment.Left);
            String DiscountValue= PrinterUtils.GetPrinterData(PrinterCol3Count, NumberUtils.FormatCurrency(AppCache.DiscountAmount), AppConstants.PrintTextAlignment.Right);
            Printable.add(new PrintLinesModel(PrintLineType.StringLine, Discount + CurrencyCode + DiscountValue + "\n"));

            GetTaxData(Printable, CurrencyCode);

            Printable.add(new PrintLinesModel(PrintLineType.StringLine,"\n"));

            // Bill plus every cached tax minus the discount: 50 + 3.5 - 5 gives 48.5.
            Double AmountToBePaid =GetAmountToBePaid(AppCache.BillAmount, AppCache.DiscountAmount);

            // May add the pre-rounding lines just before TOTAL, and returns the floored amount
            // used for both TOTAL and the change.
            AmountToBePaid = GetRoundOffValue(Printable, AmountToBePaid, CurrencyCode);

            // Printed at size 2 and centered, outside the column layout.
            Printable.add(new PrintLinesModel(PrintLineType.StringLine, "TOTAL    S$ " + NumberUtils.FormatCurrency(AmountToBePaid) + "\n", 2,LineAlignment.Center));
            Printable.add(new PrintLinesModel(PrintLineType.StringLine,"\n"));

            // Without any cached sale entries there is no payment line, no change line, no drawer
            // pulse and no signature line.
            if (AppCache.CurrentSale != null && AppCache.CurrentSale.size() > 0) {
                for (SalesModel item : AppCache.CurrentSale) {
                    String PaymentType= PrinterUtils.GetPrinterData(PrinterCol2Count, item.PaymentType, AppConstants.PrintTextAlignment.Left);
                    String PaymentAmount= PrinterUtils.GetPrinterData(PrinterCol3Count, NumberUtils.FormatCurrency(item.CashPaid), AppConstants.PrintTextAlignment.Right);
                    Printable.add(new PrintLinesModel(PrintLineType.StringLine, PaymentType + CurrencyCode + PaymentAmount + "\n", 1, LineAlignment.Center));

                }

                Double AmountPaid = GetPaidAmount();
                // The change is the amount paid minus the rounded total: 50 paid on 48.35 gives
                // 1.65. An underpayment prints a negative change.
                Double BalanceAmount = Double.parseDouble(String.format(Locale.US, "%.3f", new BigDecimal(AmountPaid - AmountToBePaid)));

                String Change= PrinterUtils.GetPrinterData(PrinterCol2Count, "CHANGE", AppConstants.PrintTextAlignment.Left);
                String ChangeAmount= PrinterUtils.GetPrinterData(PrinterCol3Count, NumberUtils.FormatCurrency(BalanceAmount), AppConstants.PrintTextAlignment.Right);
                Printable.add(new PrintLinesModel(PrintLineType.StringLine, Change + CurrencyCode + ChangeAmount + "\n", 1, LineAlignment.Center));
                // Cash payments open the drawer; the first non-cash payment adds a signature line
                for (SalesModel item : AppCache.CurrentSale) {
                    if (item.PaymentTypeID == AppConstants.PaymentTypes.Cash.value) {
                        Printable.add(new PrintLinesModel(PrintLineType.OpenCashDrawer));
                    }
                    if (item.PaymentTypeID != AppConstants.PaymentTypes.Cash.value) {

                        Printable.add(new PrintLinesModel(PrintLineType.LineFeed));
                        Printable.add(new PrintLinesModel(PrintLineType.LineFeed));

                        Printable.add(new PrintLinesModel(PrintLineType.StringLine,"Sign:     -------------------------------\n"));

                        Printable.add(new PrintLinesModel(PrintLineType.LineFeed));

                        // The break also ends the drawer checks, so a cash entry listed after the
                        // first non-cash entry adds no drawer line. Each cash entry before that
                        // point adds its own pulse.
                        break;
                    }

                }
            }


            Printable.add(new PrintLinesModel(PrintLineType.StringLine, "----------------------------------------\n", 1, LineAlignment.Center));
            // Only the first dish with ShippingDetails supplies the delivery block; the others are
            // not read.
            for (BillingModel EachBillData : AppCache.BillingDishData ) {
                if (EachBillData.ShippingDetails!=null) {
                    AlignShippingData(EachBillData.ShippingDetails, Printable);
                    break;
                }
            }
            if (IsPreSettlementBill == true) {
                String PreSettlement= PrinterUtils.GetPrinterData(PrinterTotalCount, "This is a presettlement receipt", AppConstants.PrintTextAlignment.Left);
                Printable.add(new PrintLinesModel(PrintLineType.StringLine, PreSettlement + "\n", 1, LineAlignment.Center));
            }

            Printable.add(new PrintLinesModel(PrintLineType.StringLine, "Thank you for visiting us\n"));

            Printable.add(new PrintLinesModel(PrintLineType.LineFeed));
            Printable.add(new PrintLinesModel(PrintLineType.LineFeed));
            Printable.add(new PrintLinesModel(PrintLineType.LineFeed));

            Printable.add(new PrintLinesModel(PrintLineType.PaperCut));

            Printable.add(new PrintLinesModel(PrintLineType.LineFeed));

            // The cast to Activity has the same requirement as in the report path.
            PosPrinter.setOnPrintErroredEventListener(new OnPrintErrorListener() {

                @Override
                public void OnPrintErrored(PrintErrorEventObject e) {
                    UiUtils.ShowDialog((Activity) CurrentContext, e.ErrorText);
                }
            });
            boolean PrintResult = PosPrinter.PrintNow(Printable);
            if (PrintResult) {
                RaiseOnFinishPrint();

            }

            return Result;
        }
        catch (Exception ex) {
            LogHelper.HandleException(ex);
            return false;
        }
    }

    /**
     * Adds one drawer pulse per cash entry in CurrentSale and sends them with no feed or cut.
     * Without a cash entry an empty list is sent. PosPrinter is used right after the settings
     * request, without the deferral PrintBill uses, so it must already be set, by an earlier load
     * or by this request's listener if that has already run. No finish event is raised.
     */
    public void OpenCashDrawer() {
        LoadPrinterSettings();
        List<PrintLinesModel> Printable = new ArrayList<PrintLinesModel>();
        for (SalesModel item : AppCache.CurrentSale) {
            if (item.PaymentTypeID == AppConstants.PaymentTypes.Cash.value) {
                Printable.add(new PrintLinesModel(PrintLineType.OpenCashDrawer));
            }
        }
        PosPrinter.setOnPrintErroredEventListener(new OnPrintErrorListener() {

            @Override
            public void OnPrintErrored(PrintErrorEventObject e) {
                UiUtils.ShowDialog((Activity) CurrentContext, e.ErrorText);
            }
        });
        PosPrinter.PrintNow(Printable);
    }

    /**
     * Does nothing when a logo bitmap is already cached. Otherwise, if the network is available,
     * it downloads the logo on a background AsyncTask. The bitmap is stored back on the UI thread
     * in AppCache and in FileCache under the expanded URL. Unlike GetHeaderData, it does not write
     * the expanded URL back to AppCache.
     */
    public void LoadLogoImage() {
        try {
            if (AppCache.RestaurantLogo == null) {

                boolean IsNetworkAvailable = NetworkStateManager.isNetworkAvailable((Activity) CurrentContext);
                if (IsNetworkAvailable) {

                    final String ResourceUrl =  AppCache.MyRestaurant.LogoUrl.replace("~","http://www.pos-backend.example");

                    new AsyncTask<String, Void, Bitmap>() {

                        @Override
                        protected Bitmap doInBackground(String... params) {
                            Bitmap myBitmap = null;
                            try {
                                HttpClient httpclient = new DefaultHttpClient();

                                // A request or decode failure is logged and yields a null bitmap.
                                // That null is cached, which leaves RestaurantLogo empty, so the
                                // next call tries the download again.
                                HttpResponse response = httpclient.execute(new HttpGet(params[0]));
                                myBitmap = BitmapFactory.decodeStream(response
                                        .getEntity().getContent());

                            }
                            catch (Exception ex) {
                                LogHelper.HandleException(ex);
                            }
                            return myBitmap;
                        }

                        @Override
                        protected void onPostExecute(Bitmap LogoBitmap) {
                            try {
                                AppCache.RestaurantLogo = LogoBitmap;
                                new FileCache(CurrentContext).PutImage(ResourceUrl, LogoBitmap);
                            }
                            catch(Exception ex) {
                                LogHelper.HandleException(ex);
                            }

                        }
                    }.execute(ResourceUrl, null, null);

                }
                else {
                    // Shown only when there is no connection; nothing is retried automatically.
                    UiUtils.ShowToast((Activity) CurrentContext, "Unable to connect to the internet");
                }

            }

        }
        catch(Exception ex) {
            LogHelper.HandleException(ex);
        }
    }

    /**
     * Adds up CashPaid across every cached sale entry, rounding each value and the sum to three
     * decimals with the same format-and-parse step as GetAmountToBePaid: 20 and 30.5 give 50.5. An
     * empty list gives 0.0. CurrentSale must not be null.
     */
    public Double GetPaidAmount() {
        Double GivenAmount = 0D;
        if (AppCache.CurrentSale.size() > 0) {
            for (SalesModel item : AppCache.CurrentSale) {
                GivenAmount = GivenAmount + Double.parseDouble(String.format(Locale.US, "%.3f", new BigDecimal(item.CashPaid)));
            }
        }
        return Double.parseDouble(String.format(Locale.US, "%.3f",new BigDecimal(GivenAmount)));
    }

    /**
     * Result = BillAmount + the total of the cached taxes - DiscountAmount. The taxes come from
     * AppCache rather than a parameter, so CurrentTaxes must hold the taxes for this bill. For
     * example, 50 + 3.5 - 5 gives 48.5.
     */
    public Double GetAmountToBePaid(Double BillAmount,  Double DiscountAmount) {

        Double TotalTaxAmount =GetTotalTaxAmount();

        // Rounds the result to three decimals. new BigDecimal takes the exact binary value of the
        // double, and %.3f rounds it, so 20.0 + 1.4 - 2.0 returns 19.4 rather than a long binary
        // tail. The text goes back through Double.parseDouble, so it is formatted with a dot as
        // the decimal separator whatever the device locale.
        return Double.parseDouble(String.format(Locale.US, "%.3f",new BigDecimal(BillAmount + TotalTaxAmount - DiscountAmount)));

    }

    /**
     * Parses each TaxValue string and adds it up; a null list gives 0. A value that is not a
     * number throws NumberFormatException to the caller.
     */
    private Double GetTotalTaxAmount() {
        Double TotalTaxAmount = 0D;
        if(AppCache.CurrentTaxes != null) {
            for (int i = 0; i < AppCache.CurrentTaxes.size(); i++) {
                TotalTaxAmount = TotalTaxAmount + Double.parseDouble(AppCache.CurrentTaxes.get(i).TaxValue);
            }
        }
        return TotalTaxAmount;
    }

    /**
     * Customer name and phone are each given the full 40-column width. The address is added
     * without GetPrinterData, so it prints exactly as stored, between a titled rule and a closing
     * rule.
     */
    private void AlignShippingData(OrderShipmentsModel ShippngDetails, List<PrintLinesModel> Printable) {
        Printable.add(new PrintLinesModel(PrintLineType.StringLine, "----------- Delivery Details -----------\n", 1, LineAlignment.Center));
        String CustomerName= PrinterUtils.GetPrinterData(PrinterTotalCount, "Customer Name: " + ShippngDetails.CustomerName, AppConstants.PrintTextAlignment.Left);
        Printable.add(new PrintLinesModel(PrintLineType.StringLine, CustomerName + "\n"));
        String PhoneNo= PrinterUtils.GetPrinterData(PrinterTotalCount, "Customer Phone: " + ShippngDetails.PhoneNo, AppConstants.PrintTextAlignment.Left);
        Printable.add(new PrintLinesModel(PrintLineType.StringLine, PhoneNo + "\n"));
        Printable.add(new PrintLinesModel(PrintLineType.StringLine, "Customer Address: " + ShippngDetails.ShippingAddress + "\n"));

        Printable.add(new PrintLinesModel(PrintLineType.StringLine, "----------------------------------------\n", 1, LineAlignment.Center));
    }

    /**
     * Builds a dish row, name (28) + count (4) + price (8), followed by one indented row per
     * modifier with its quantity and price.
     */
    private void GetDishData(BillingModel EachBillData, List<PrintLinesModel> Printable) {
        String DishCount = PrinterUtils.GetPrinterData(PrinterCol1Count, Integer.toString(EachBillData.DishCount), AppConstants.PrintTextAlignment.Right);
        String Portion = "";
        // Portion must hold at least one non-blank character, or substring throws and the bill is
        // abandoned. A portion starting with "R" adds no suffix; any other adds its first letter
        // in capitals, so "large" prints as "(L)" after the dish name.
        if (!EachBillData.Portion.trim().toUpperCase().substring(0,1).equals("R")) {
            Portion = "(" + EachBillData.Portion.trim().toUpperCase().substring(0,1) + ")";
        }

        String DishName= PrinterUtils.GetPrinterData(PrinterCol2Count, EachBillData.DishName + Portion, AppConstants.PrintTextAlignment.Left);
        String DishPrice= PrinterUtils.GetPrinterData(PrinterCol3Count, NumberUtils.FormatCurrency(EachBillData.SalePrice), AppConstants.PrintTextAlignment.Right);
        Printable.add(new PrintLinesModel(PrintLineType.StringLine, DishName + DishCount + DishPrice + "\n"));
        if (EachBillData.ModifiersList != null) {
            for (OrderDetailModifiersModel EachModifierData : EachBillData.ModifiersList) {
                // The three leading spaces indent the modifier under its dish, within the same
                // 28-character name column.
                String ModifierName= PrinterUtils.GetPrinterData(PrinterCol2Count, "   " + EachModifierData.Modifiers.Description, AppConstants.PrintTextAlignment.Left);
                String ModifierCount= PrinterUtils.GetPrinterData(PrinterCol1Count, Integer.toString(EachModifierData.Quantity), AppConstants.PrintTextAlignment.Right);
                String ModifierPrice= PrinterUtils.GetPrinterData(PrinterCol3Count, NumberUtils.FormatCurrency(EachModifierData.Price), AppConstants.PrintTextAlignment.Right);
                Printable.add(new PrintLinesModel(PrintLineType.StringLine, ModifierName + ModifierCount + ModifierPrice + "\n"));

            }
        }

    }

}
