/*
 * Runs the billing screen for one payable order. It shows the bill, lets the cashier pick a
 * discount, enter amounts on an on-screen keypad and split payment between cash and one other
 * payment type, then saves the resulting sale entries. State is shared through static AppCache
 * fields (BillAmount, DiscountAmount, CurrentSale, SelectedPaymentMode, PaymentTypes) and through
 * this activity's AmountEntered, AmountToBePaid, AmountPaid and BalanceAmount. Each keypad press
 * or payment-type selection updates CurrentSale through LogSale, rebuilds the payment-type list,
 * and then CalculateAmount recomputes the discount, the amount due, the amount paid and the
 * balance. Pay and Pay and Print go ahead only when the paid amount covers the amount due and
 * CurrentSale holds at least one entry.
 */
package screens;

import DorlaTec.OnLoadedListener;
import DorlaTec.OnPrintFinishListener;
import DorlaTec.OnStatusSelectListener;
import DorlaTec.OnVoidListener;

import adapters.PaymentTypesAdapter;
import adapters.PosAdapter;
import adapters.TaxesAdapter;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import common.AppCache;
import common.AppConstants;
import common.OrderBag;

import controls.PayLaterControl;
import controls.VoidControl;

import facades.PaymentTypesFacade;
import facades.SalesFacade;

import nordebex.smartdinein.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;
import java.util.Locale;

import models.SalesModel;

import utils.AutoGrowGridView;
import utils.BaseActivity;
import utils.BillPrinter;
import utils.LogHelper;
import utils.NetworkStateManager;

public class PosActivity extends BaseActivity {
    PosAdapter PosAdapter;
    Button btnPayAndPrint, btnVoid, btnPay, btnPayLater;
    TextView lblTobePaid, lblBalance, lblBill, lblBillAmount, lblDiscountValue, lblDiscountCaption, lblChooseDiscount,
            lblEnteredAmount, txtEnteredAmount, lblTotal, txtBalance, lblTaxService, lblTaxbill, lblTaxgst;
    RadioButton rdoNoDiscount, rdo10Discount, rdo20Discount, rdoCustomDiscount;
    /**
     * Keypad text for the currently selected payment type, kept as a string so digits and a
     * trailing dot can be built up one press at a time; "0" is treated as an empty entry that the
     * next digit replaces.
     */
    String AmountEntered = "0";
    private int SelectedPaymentID;
    AutoGrowGridView grvPos;
    /**
     * AmountPaid is refreshed only in CalculateAmount, from BillingPrinter.GetPaidAmount.
     * BalanceAmount is paid minus due rounded to three decimals, so a negative value means money
     * is still owed.
     */
    Double AmountPaid = 0.00, logAmountEntered = 0.00, BalanceAmount = -0.00, BillAmount = 0.00, AmountToBePaid = 0.00;
    private RadioGroup rdoGrpDiscount;
    /**
     * Discount percentage as text, parsed with Double.parseDouble in CalculateAmount; "0" means no
     * discount.
     */
    String SelectedDiscount = "0";
    BillPrinter BillingPrinter;
    private String printerLang;
    boolean doubleBackToExitPressedOnce;
    boolean IncludedTax = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_pos);
            // CurrentSale is replaced by an empty list on every creation, so payment entries from
            // an earlier billing session don't carry into this one.
            AppCache.CurrentSale = new ArrayList<SalesModel>();
            // When no restaurant is cached, none of the setup runs and the buttons get no
            // listeners; only the layout is shown.
            if (AppCache.MyRestaurant != null) {
                setActiobarTitle("Billing");
                // BillingPrinter must exist before InitControls, which uses it to compute
                // AmountToBePaid.
                BillingPrinter = new BillPrinter(CurrentContext);
                InitControls();
                LoadTaxes();
                BillingPrinter.LoadLogoImage();
            }
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }

    private void setActiobarTitle(String title) {
        try {
            // If the action bar or its custom view is missing, the exception is caught and logged,
            // and the title stays unchanged.
            TextView titleTxtView = (TextView) getActionBar().getCustomView().findViewById(R.id.txtHeader);
            titleTxtView.setText(title);
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, and then ReadyToBillActivity is started
        // explicitly.
        super.onBackPressed();
        NavigateToReadyToBill();
    }

    private void InitControls() {
        try {
            grvPos = (AutoGrowGridView) findViewById(R.id.grvPos);
            lblTobePaid = (TextView) findViewById(R.id.txtTotal);
            lblBalance = (TextView) findViewById(R.id.lblBalance);
            lblDiscountValue = (TextView) findViewById(R.id.lblDiscountValue);
            lblDiscountValue.setTypeface(AppCache.FontQuickRegular);
            lblBill = (TextView) findViewById(R.id.lblBill);
            lblDiscountCaption = (TextView) findViewById(R.id.lblDiscountCaption);
            lblChooseDiscount = (TextView) findViewById(R.id.lblChooseDiscount);
            rdoNoDiscount = (RadioButton) findViewById(R.id.rdoNoDiscount);
            rdo10Discount = (RadioButton) findViewById(R.id.rdo10Discount);
            rdo20Discount = (RadioButton) findViewById(R.id.rdo20Discount);
            rdoCustomDiscount = (RadioButton) findViewById(R.id.rdoCustomDiscount);
            lblEnteredAmount = (TextView) findViewById(R.id.lblEnteredAmount);
            txtEnteredAmount = (TextView) findViewById(R.id.txtEnteredAmount);
            lblTotal = (TextView) findViewById(R.id.lblTotal);
            lblBalance = (TextView) findViewById(R.id.lblBalance);
            txtBalance = (TextView) findViewById(R.id.txtBalance);
            btnPayAndPrint = (Button) findViewById(R.id.btnPayAndPrint);

            btnVoid = (Button) findViewById(R.id.btnVoid);
            btnPayLater = (Button) findViewById(R.id.btnPayLater);
            btnPay = (Button) findViewById(R.id.btnPay);

            // SelectedDiscount starts at "0", so the caption first reads "Discount(0%)".
            lblDiscountCaption.setText("Discount" + "(" + SelectedDiscount + "%)");
            lblBill.setTypeface(AppCache.FontQuickRegular);
            lblDiscountCaption.setTypeface(AppCache.FontQuickRegular);
            lblChooseDiscount.setTypeface(AppCache.FontQuickRegular);
            rdoNoDiscount.setTypeface(AppCache.FontQuickRegular);
            rdo10Discount.setTypeface(AppCache.FontQuickRegular);
            rdo20Discount.setTypeface(AppCache.FontQuickRegular);
            rdoCustomDiscount.setTypeface(AppCache.FontQuickRegular);
            lblEnteredAmount.setTypeface(AppCache.FontQuickRegular);
            txtEnteredAmount.setTypeface(AppCache.FontQuickRegular);
            lblTotal.setTypeface(AppCache.FontQuickRegular);
            lblTobePaid.setTypeface(AppCache.FontQuickRegular);
            lblBalance.setTypeface(AppCache.FontQuickRegular);
            txtBalance.setTypeface(AppCache.FontQuickRegular);
            btnPayLater.setTypeface(AppCache.FontQuickRegular);
            btnPayAndPrint.setTypeface(AppCache.FontQuickRegular);
            btnVoid.setTypeface(AppCache.FontQuickRegular);
            btnPay.setTypeface(AppCache.FontQuickRegular);

            lblDiscountValue.setText(AppCache.round(Double.parseDouble(SelectedDiscount), 2));
            // The cached bill goes through BigDecimal and a US-locale "%.3f" format so the decimal
            // separator is always a dot before parsing back, e.g. 12.3456 becomes 12.346.
            BillAmount = Double.parseDouble(String.format(Locale.US, "%.3f", new BigDecimal(AppCache.BillAmount)));
            lblBillAmount = (TextView) findViewById(R.id.lblBillAmount);
            lblBillAmount.setText(AppCache.round(BillAmount, 2));

            lblBillAmount.setTypeface(AppCache.FontQuickRegular);
            txtBalance.setText(AppCache.round(BalanceAmount, 2));

            // Uses whatever AppCache.DiscountAmount holds at this point; CalculateAmount later
            // replaces it with a value derived from SelectedDiscount.
            AmountToBePaid = BillingPrinter.GetAmountToBePaid(BillAmount, AppCache.DiscountAmount);
            lblTobePaid.setText(AmountToBePaid.toString());
            // Listeners and the keypad are set up first; the payment-type list is built only when
            // ListPaymentTypes reports that loading has finished.
            addButtonListener();
            addRadioButtonListener();
            LoadCalculatorButtons();
            ListPaymentTypes();
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }

    public void addButtonListener() {

        try {
            btnPayAndPrint.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // AmountPaid is only as current as the last CalculateAmount run, which follows
                    // each keypad press, discount change or payment-type selection.
                    if (AmountPaid >= AmountToBePaid) {
                        if (AppCache.CurrentSale.size() > 0) {
                            // Without cached printer settings, this tap only loads the settings,
                            // so nothing is printed or saved until the button is pressed again.
                            if (AppCache.RestaurantPrinterSettings != null) {
                                BillingPrinter.PrintBill();
                                BillingPrinter.setEventListener(new OnPrintFinishListener() {
                                    @Override
                                    public void OnPrintFinish(EventObject e) {
                                        // The sale is saved and the screen left only in the
                                        // print-finish callback, so both wait until BillPrinter
                                        // reports that printing is done.
                                        SaveSales();
                                        GoToReadyToBill();
                                    }
                                });
                            } else {
                                BillingPrinter.LoadPrinterSettings();
                            }
                        } else
                            Toast.makeText(PosActivity.this, "No Orders Found", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(PosActivity.this, "Please Enter the Correct Amount",
                                Toast.LENGTH_SHORT).show();
                    }
                }

            });
            btnPay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Same checks as Pay and Print, but the sale is saved and the screen left
                    // immediately, without printing.
                    if (AmountPaid >= AmountToBePaid) {
                        if (AppCache.CurrentSale.size() > 0) {
                            SaveSales();
                            GoToReadyToBill();
                        } else
                            Toast.makeText(PosActivity.this, "No Orders Found", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(PosActivity.this, "Please Enter the Correct Amount",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });

            btnVoid.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Voiding is refused while the cart's current order is the order being billed.
                    if (OrderBag.CurrentOrder != null && OrderBag.CurrentOrder.OrderID == AppCache.PayableOrderID) {
                        Toast.makeText(CurrentContext, "Please Confirm the Cart", Toast.LENGTH_SHORT).show();
                    } else {
                        showInputDialog();
                    }
                }
            });

            btnPayLater.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showCustomerDetailDialog();
                }
            });

        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }

    public void SaveSales() {
        try {
            // Drop payment entries with a zero amount
            for (Iterator<SalesModel> i = AppCache.CurrentSale.iterator(); i.hasNext(); ) {
                SalesModel EachSale = i.next();
                // Only these four exact spellings count as zero; an entry such as "0.000" is kept.
                if (EachSale.CashPaid.equals("0") || EachSale.CashPaid.equals("0.") || EachSale.CashPaid.equals("0.0") || EachSale.CashPaid.equals("0.00")) {
                    i.remove();
                }
            }

            // Totals are stored on the first sale entry only
            for (Iterator<SalesModel> iterator = AppCache.CurrentSale.iterator(); iterator.hasNext(); ) {
                SalesModel item = iterator.next();
                // Because of the break below, only the first remaining entry receives the
                // discount, due and balance totals, and later entries keep their own values. An
                // empty list is left untouched.
                item.DiscountAmount = AppCache.DiscountAmount;
                item.AmountToBePaid = AmountToBePaid;
                // Stored via Double.toString, e.g. 2.5 becomes "2.5".
                item.BalanceAmount = BalanceAmount.toString();
                break;
            }
            SalesFacade sf = new SalesFacade(CurrentContext);
            // The completion callback only logs. The callers navigate away right after SaveSales
            // returns, without waiting for the save to finish.
            sf.setOnFinishedEventListener(new OnLoadedListener() {
                @Override
                public void OnLoaded(EventObject e) {
                    Log.d("MyApp", "Sales Saved");
                }
            });
            sf.SaveSales(AppCache.CurrentSale);
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }

    public void showInputDialog() {
        final Dialog dialog = new Dialog(CurrentContext);
        // The void control is bound to the payable order, and a saved void sends the user back
        // through GoToReadyToBill.
        VoidControl voidorder = new VoidControl(CurrentContext, dialog, AppCache.PayableOrderID, 0);
        voidorder.setEventListener(new OnVoidListener() {
            @Override
            public void OnSaveVoid(EventObject e) {
                GoToReadyToBill();
            }
        });
        dialog.setContentView(voidorder);
        dialog.setTitle("Reason for void");
        dialog.show();
    }
    public void showCustomerDetailDialog() {
        final Dialog dialog = new Dialog(CurrentContext);
        // No listener is attached, so this screen does nothing of its own when the pay-later
        // dialog completes.
        PayLaterControl paylater = new PayLaterControl(CurrentContext, dialog, AppCache.PayableOrderID);
        dialog.setContentView(paylater);
        dialog.setTitle("Customer Detail");
        dialog.show();
    }

    private void NavigateToReadyToBill() {
        try {
            Intent intent = new Intent(getApplicationContext(), ReadyToBillActivity.class);
            startActivity(intent);
            // Applies the slide-left animation to the transition to the ready-to-bill screen.
            overridePendingTransition(R.anim.activity_move_left_open, R.anim.activity_move_left_close);
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }

    private void NavigateToPrinterSettings() {
        try {
            Intent intent = new Intent(getApplicationContext(), PrinterSettingsActivity.class);
            startActivity(intent);
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }

    private void LoadTaxes() {
        try {
            // The tax list is filled only when taxes are cached; otherwise the list view stays
            // empty.
            if (AppCache.CurrentTaxes != null) {
                ListView lvTaxes = (ListView) findViewById(R.id.lvTaxes);
                TaxesAdapter taxadapter = new TaxesAdapter(this, AppCache.CurrentTaxes);
                lvTaxes.setAdapter(taxadapter);
            }
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }

    public void addRadioButtonListener() {
        rdoGrpDiscount = (RadioGroup) findViewById(R.id.rdoGrpDiscount);
        rdoGrpDiscount.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // The discount is read from the checked button's label. A label with "%" has the sign
            // stripped, e.g. "10%" becomes "10". A label containing "No" gives "0". "Custom" opens
            // the popup, and the totals are recalculated only after OK there. Any other label is
            // used as is and must parse as a number.
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                try {
                    RadioButton rb = (RadioButton) group.findViewById(checkedId);
                    // checkedId is -1 when the group's selection is cleared, and then nothing
                    // changes.
                    if (rb != null && checkedId > -1) {
                        SelectedDiscount = rb.getText().toString();

                        if (SelectedDiscount.contains("%")) {
                            SelectedDiscount = SelectedDiscount.replace("%", "");
                            CalculateAmount();
                        } else if (SelectedDiscount.contains("No")) {
                            SelectedDiscount = "0";
                            CalculateAmount();
                        } else if (SelectedDiscount.contains("Custom")) {
                            showDiscountPopUp();
                        } else
                            CalculateAmount();
                    }
                } catch (Exception ex) {
                    LogHelper.HandleException(ex);
                }
            }
        });
    }

    public void showDiscountPopUp() {
        try {
            final Dialog dialog = new Dialog(CurrentContext);
            dialog.setContentView(R.layout.customdiscountdialog);
            dialog.setTitle("Custom Discount...");
            final Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        EditText txtDiscountValue = (EditText) dialog.findViewById(R.id.txtDiscountValue);
                        txtDiscountValue.setRawInputType(Configuration.KEYBOARD_12KEY);
                        // Empty input shows an error on the field and keeps the dialog open.
                        if (TextUtils.isEmpty(txtDiscountValue.getText().toString())) {
                            txtDiscountValue.setError("Please Enter Discount Value...");
                        } else {
                            // The typed text is taken as a percentage. Non-numeric text makes
                            // parsing in CalculateAmount throw; the exception is caught and logged
                            // there after the caption has already been updated.
                            SelectedDiscount = txtDiscountValue.getText().toString();
                            if (SelectedDiscount == null && SelectedDiscount == "")
                                SelectedDiscount = "0";
                            dialog.dismiss();
                            CalculateAmount();
                        }
                    } catch (Exception ex) {
                        LogHelper.HandleException(ex);
                    }
                }
            });
            final Button btnClose = (Button) dialog.findViewById(R.id.btnClose);
            // Closing keeps the previous SelectedDiscount and totals unchanged.
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception ex) {

            LogHelper.HandleException(ex);
        }
    }

    private void CalculateAmount() {
        try {
            lblDiscountCaption.setText("Discount" + "(" + SelectedDiscount + "%)");
            // Writes the three-decimal value back into the shared AppCache.BillAmount, so other
            // readers see the rounded figure.
            AppCache.BillAmount = Double.parseDouble(String.format(Locale.US, "%.3f", new BigDecimal(AppCache.BillAmount)));
            // For example, a bill of 50.000 with discount "10" gives 50.000 × 0.10 = 5.0.
            AppCache.DiscountAmount = AppCache.BillAmount * (Double.parseDouble(SelectedDiscount) / 100);
            // Shown with a leading minus, e.g. "-5.00" after AppCache.round to two places.
            lblDiscountValue.setText("-" + AppCache.round(AppCache.DiscountAmount, 2));
            lblDiscountValue.setTypeface(AppCache.FontQuickRegular);
            AmountToBePaid = BillingPrinter.GetAmountToBePaid(AppCache.BillAmount, AppCache.DiscountAmount);
            lblTobePaid.setText(AppCache.round(AmountToBePaid, 2));

            // The paid total comes from BillPrinter, not from AmountEntered, so a split payment
            // counts every entry that BillPrinter includes.
            AmountPaid = BillingPrinter.GetPaidAmount();
            // For example, 60 paid against 45 due gives a balance of 15.0, and 40 paid gives -5.0.
            BalanceAmount = Double.parseDouble(String.format(Locale.US, "%.3f", new BigDecimal((AmountPaid - AmountToBePaid))));
            // The entered-amount label shows the paid total, not the raw keypad text.
            txtEnteredAmount.setText(AppCache.round(AmountPaid, 2));
            txtBalance.setText("S$" + AppCache.round(BalanceAmount, 2));
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }

    private void LoadData(ArrayList<String> MyData) {
        try {
            // The adapter's items are the keypad labels built by LoadCalculatorButtons.
            PosAdapter = new PosAdapter(this, MyData);
            grvPos.setAdapter(PosAdapter);
            grvPos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                    // The keypad rules are as follows. A "$" preset replaces the amount, "C"
                    // resets it to "0", and "<" drops the last character, falling back to "0" when
                    // empty. A digit replaces a lone "0" and is appended otherwise; a dot is
                    // appended, unless the amount already has one. For example, "0", then 7, ".",
                    // 5 gives "7.5", and "0", then ".", 5 gives "0.5".
                    String item = PosAdapter.getItem(position);
                    // A preset replaces the amount rather than adding to it, e.g. "$10" sets
                    // AmountEntered to "10".
                    if (item.contains("$")) {
                        AmountEntered = "0";
                        item = item.replace("$", "");
                        AmountEntered = item;
                    } else if (item.contains("C")) {
                        AmountEntered = "0";
                    } else if (item.contains("<")) {
                        if (AmountEntered.length() > 0) {
                            AmountEntered = AmountEntered.substring(0, AmountEntered.length() - 1);
                            if (AmountEntered.length() == 0)
                                AmountEntered = "0";
                        }
                    } else if (AmountEntered.equals("0") && !item.equals("."))
                        AmountEntered = item;
                    else if (!item.equals(".") || !AmountEntered.contains("."))
                        AmountEntered = AmountEntered + item;

                    // With exactly two entries and cash selected, the second entry is given the
                    // remainder of the amount due, floored at zero. For example, with 45 due,
                    // keypad "20" sets it to 25.00, and keypad "50" gives -5, which becomes 0.00.
                    if (AppCache.CurrentSale.size() == 2 && AppCache.SelectedPaymentMode.PaymentTypeID == AppConstants.PaymentTypes.Cash.value) {
                        Double AmountToShow = AmountToBePaid - Double.parseDouble(AmountEntered);
                        // A negative value is detected through its string form containing "-".
                        AmountToShow = AmountToShow.toString().contains("-") ? 0.00 : AmountToShow;
                        LogSale(AppCache.round(Double.parseDouble(AmountToShow.toString()), 2), AppCache.CurrentSale.get(1).PaymentTypeID);
                    }
                    // The selected type's entry receives the raw keypad text, unrounded, which may
                    // end in a dot such as "7.".
                    LogSale(AmountEntered, AppCache.SelectedPaymentMode.PaymentTypeID);
                    // The payment list is rebuilt with the new keypad amount before the totals are
                    // recomputed.
                    LoadPaymentModes();
                    CalculateAmount();
                }
            });
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }

    // Updates the entry for the payment type, or adds a new one when none exists
    private void LogSale(String EnteredAmount, int SelectedPaymentID) {
        if (AppCache.CurrentSale.size() > 0) {
            for (SalesModel item : AppCache.CurrentSale) {
                // Entries are matched by payment type ID, and only the first match is updated.
                if (item.PaymentTypeID == SelectedPaymentID) {
                    item.CashPaid = EnteredAmount;
                    return;
                }
            }
        }
        SalesModel HisSale = new SalesModel();
        HisSale.OrderID = AppCache.PayableOrderID;
        HisSale.PaymentTypeID = SelectedPaymentID;
        // HisUserID must be numeric text, because Integer.valueOf throws on anything else.
        HisSale.CreatedBy = Integer.valueOf(AppCache.HisUserID);
        HisSale.CashPaid = EnteredAmount;
        // The description is found by position, SelectedPaymentID - 1, so payment type IDs must
        // line up with list order starting at 1, e.g. ID 3 reads index 2.
        HisSale.PaymentType = AppCache.PaymentTypes.get(SelectedPaymentID - 1).Description;
        AppCache.CurrentSale.add(HisSale);
    }

    private void LoadCalculatorButtons() {
        try {
            // The keypad is built only when a network is available. Otherwise a toast is shown,
            // the grid gets no adapter, and no amounts can be entered.
            if (NetworkStateManager.isNetworkAvailable(this)) {
                ArrayList<String> MyValues = new ArrayList<String>();
                final String Clr = "C", DOT = ".", Bck = "<";
                // The 16 labels are nine digits 1 to 9 plus "0", three presets ("$5", "$10",
                // "$50"), clear, dot and backspace, and the click handler in LoadData interprets
                // them.
                MyValues.add("7");
                MyValues.add("8");
                MyValues.add("9");
                MyValues.add("$5");
                MyValues.add("4");
                MyValues.add("5");
                MyValues.add("6");
                MyValues.add("$10");
                MyValues.add("1");
                MyValues.add("2");
                MyValues.add("3");
                MyValues.add("$50");

                MyValues.add(Clr);
                MyValues.add("0");
                MyValues.add(DOT);
                MyValues.add(Bck);

                LoadData(MyValues);
            } else {
                Toast.makeText(this, "Unable to connect to the internet", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }

    private void LoadPaymentModes() {
        // Nothing is shown until payment types have been cached.
        if (AppCache.PaymentTypes != null) {
            RecyclerView lvPaymentTypes = (RecyclerView) findViewById(R.id.lvPaymentTypes);

            LinearLayoutManager HozLayoutManager;
            // The layout, animator and a fresh adapter are set up again on every call, so the list
            // always reflects the current amount due and keypad amount.
            HozLayoutManager = new LinearLayoutManager(CurrentContext, LinearLayoutManager.HORIZONTAL, false);
            lvPaymentTypes.setLayoutManager(HozLayoutManager);
            lvPaymentTypes.setItemAnimator(new DefaultItemAnimator());
            lvPaymentTypes.setHasFixedSize(true);
            // Double.parseDouble accepts keypad text with a trailing dot, e.g. "7." parses as 7.0.
            PaymentTypesAdapter PaymentAdapter = new PaymentTypesAdapter(CurrentContext, AppCache.PaymentTypes, AmountToBePaid, Double.parseDouble(AmountEntered));
            PaymentAdapter.setEventListener(new OnStatusSelectListener() {

                @Override
                public void OnSelect(EventObject e) {
                    try {
                        // Only one non-cash payment type is kept alongside cash
                        if (AppCache.CurrentSale.size() > 0 && !AppCache.SelectedPaymentMode.Description.toLowerCase().contains("cash"))
                            for (Iterator<SalesModel> i = AppCache.CurrentSale.iterator(); i.hasNext(); ) {
                                SalesModel EachSale = i.next();
                                if (!EachSale.PaymentType.toLowerCase().contains("cash") && EachSale.PaymentTypeID != AppCache.SelectedPaymentMode.PaymentTypeID)
                                    i.remove();
                            }

                        Double AmountToShow = 0.00;
                        // Only a description equal to "cash" (ignoring case) takes the keypad
                        // amount. Any other mode takes the amount due minus the keypad amount,
                        // e.g. 45 due and keypad 20 gives 25.
                        AmountToShow = (AppCache.SelectedPaymentMode.Description.toLowerCase().equals("cash") ? Double.parseDouble(AmountEntered) : AmountToBePaid - Double.parseDouble(AmountEntered));
                        AmountToShow = AmountToShow.toString().contains("-") ? 0.00 : AmountToShow;
                        LogSale(AppCache.round(Double.parseDouble(AmountToShow.toString()), 2), AppCache.SelectedPaymentMode.PaymentTypeID);
                        // The list is rebuilt from inside its own selection listener, which
                        // replaces the adapter that fired this event.
                        LoadPaymentModes();
                        CalculateAmount();
                    } catch (Exception Ex) {
                        LogHelper.HandleException(Ex);
                    }
                }
            });
            lvPaymentTypes.setAdapter(PaymentAdapter);
        }
    }

    private void ListPaymentTypes() {
        try {
            PaymentTypesFacade pf = new PaymentTypesFacade(CurrentContext);
            // The listener is registered before loading starts so that completion is not missed,
            // and the payment list is built only from this callback.
            pf.setOnFinishedEventListener(new OnLoadedListener() {
                @Override
                public void OnLoaded(EventObject e) {
                    LoadPaymentModes();
                }
            });
            pf.LoadPaymentTypes();
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }
}
