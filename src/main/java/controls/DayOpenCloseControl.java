/*
 * Builds the content of a dialog that records the day's opening top-up or closing withdrawal for
 * the cash drawer. The constructor inflates the layout into this LinearLayout and stores the
 * dialog and the mode flag. InitControls then wires the snooze and OK buttons and asks
 * CashDrawerFacade for the current drawer amount, which a callback shows in lblcashdrawerAmt. On
 * OK the shown amount and the typed amount are combined and passed through SaveAmount to
 * SaveCurrentCashDrawer, whose callback refreshes the label and sets day flags in AppCache.
 * Snoozing closes the dialog, waits the chosen delay and raises OnSnooze to the single registered
 * listener.
 */
package controls;

import DorlaTec.OnDayOpenCloseListener;
import DorlaTec.OnLoadedListener;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import common.AppCache;

import facades.CashDrawerFacade;

import nordebex.smartdinein.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.EventObject;

import models.CashDrawerModel;

import utils.LogHelper;
import utils.UiUtils;

public class DayOpenCloseControl extends LinearLayout{
    /**
     * Mode flag: exactly "OPEN" selects the top-up path, and any other value takes the close path
     * in InitControls and the OK handler. A null flag makes InitControls throw after the snooze
     * button is wired, so the error is logged and OK does nothing.
     */
    String Condition;
    Dialog ThisDialog;
    Context CurrentContext;
    /**
     * Shows "$" plus the amount from the server. The OK handler parses this text back, so its
     * format must stay reducible to a plain number.
     */
    TextView lblcashdrawerAmt;
    private Looper myLooper;
    /**
     * Inflating with this control as the root attaches the layout's views to it. The fields are
     * set before InitControls because it reads Condition and its callbacks use CurrentContext and
     * ThisDialog.
     */
    public DayOpenCloseControl(Context dialogContext, final Dialog dialog, String ReachFromFlag)
    {
        super(dialogContext);
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.day_open_close_dialog, this);

        CurrentContext = dialogContext;
        ThisDialog=dialog;
        Condition=ReachFromFlag;

        InitControls();
    }
    EditText txtTypedAmt;

    /**
     * Only one listener is kept, and setting another replaces it. With none set, every Raise
     * method does nothing.
     */
    private OnDayOpenCloseListener Watcher;

    public void setEventListener(OnDayOpenCloseListener watcher) {
        Watcher = watcher;
    }
    public void RaiseOnDayClose()
    {
        // The event's source is a new blank Object, so handlers get no data from it and tell
        // events apart only by which method is called.
        EventObject eObj = new EventObject(new Object());
        // RaiseEvent
        if (Watcher != null) {
            Watcher.OnDayClose(eObj);
        }
    }
    public void RaiseOnDayOpen()
    {
        EventObject eObj = new EventObject(new Object());
        // RaiseEvent
        if (Watcher != null) {
            Watcher.OnDayOpen(eObj);
        }
    }
    public void RaiseSnooze()
    {
        EventObject eObj = new EventObject(new Object());
        // RaiseEvent
        if (Watcher != null) {
            Watcher.OnSnooze(eObj);
        }
    }
    private void InitControls(){
        try{
            final TextView lblTypedAmt=(TextView)findViewById(R.id.lblTypedAmt);
            lblcashdrawerAmt=(TextView)findViewById(R.id.lblcashdrawerAmt);

            final RadioGroup RdoGrpSnooze=(RadioGroup)findViewById(R.id.RdoGrpSnooze);
            Button btnSnooze=(Button)findViewById(R.id.btnSnooze);
            btnSnooze.setTypeface(AppCache.IonIcons);
            btnSnooze.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // With no option checked, the group returns -1, findViewById gives null
                        // and the tag read throws. The catch below logs this and the dialog stays
                        // open.
                        int selectedId = RdoGrpSnooze.getCheckedRadioButtonId();
                        final RadioButton SnoozeRadioButton = (RadioButton) findViewById(selectedId);
                        // Each option's tag holds whole seconds, converted to milliseconds; for
                        // example, a tag of "300" gives 300000. A non-numeric tag throws and is
                        // logged.
                        String value = SnoozeRadioButton.getTag().toString();
                        AppCache.SleepValue = Integer.parseInt(value) * 1000;
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    ThisDialog.cancel();
                                    // If the sleep is interrupted, the exception is logged and the
                                    // snooze is still posted at once.
                                    sleep(AppCache.SleepValue);
                                } catch (Exception ex) {
                                    LogHelper.HandleException(ex);
                                }
                                // The prompt is raised again on the main thread, which owns
                                // the screen's dialogs; a thread of its own would block in its
                                // looper for good.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {

                                    public void run() {
                                        // SleepValue is reset to 0 before the listener runs, so
                                        // the shared value is clear again when the prompt returns.
                                        AppCache.SleepValue = 0;
                                        RaiseSnooze();
                                    }
                                });
                            }
                        }.start();
                    } catch (Exception ex) {
                        LogHelper.HandleException(ex);
                    }
                }
            });

            if(Condition.equals("OPEN")) {
                lblTypedAmt.setText("Amount topup to cash drawer");
                GetDayOpenAmout();
            }
            else {
                lblTypedAmt.setText("Amount withdrawn from drawer");
                GetDayClose();
            }
            final EditText txtTypedAmt=(EditText)findViewById(R.id.txtTypedAmt);
            Button btnOkCash=(Button)findViewById(R.id.btnOkCash);
            btnOkCash.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // An empty field only shows a toast and keeps the dialog open.
                        if (TextUtils.isEmpty(txtTypedAmt.getText()))
                            Toast.makeText(getContext(), "Invalid reason.", Toast.LENGTH_SHORT).show();
                        else {
                            if (Condition.equals("OPEN")) {
                                // The "$" becomes a space, which parseDouble ignores, and quotes
                                // are dropped; for example, "$120.50" with 30 typed saves 150.5.
                                // On this path an empty label is not defaulted, so it throws
                                // NumberFormatException and shows "Invalid amount.".
                                double DrawerAmt = Double.parseDouble((lblcashdrawerAmt.getText().toString()).replace("$", " ").replaceAll("\"", ""));
                                double TypedAmt = Double.parseDouble(txtTypedAmt.getText().toString());

                                double DayopenAmt = DrawerAmt + TypedAmt;
                                SaveAmount(Condition, String.valueOf(DayopenAmt));

                                // The dialog is dismissed right after the save starts, without
                                // waiting for the server's reply.
                                ThisDialog.dismiss();
                            } else {
                                // While AppCache.IsBlockDayClose is set, closing is refused before
                                // any parsing.
                                if (AppCache.IsBlockDayClose==true)
                                    Toast.makeText(getContext(), "Please Clear Live Orders", Toast.LENGTH_SHORT).show();
                                else {
                                    String DrawerText = lblcashdrawerAmt.getText().toString().replace("$", " ").replaceAll("\"", "");
                                    // An empty label, for instance before the fetched amount
                                    // arrives, counts as zero, so any positive withdrawal is then
                                    // refused.
                                    if (DrawerText.trim().isEmpty())
                                        DrawerText = "0";
                                    double DrawerAmt = Double.parseDouble(DrawerText);
                                    double TypedAmt = Double.parseDouble(txtTypedAmt.getText().toString());
                                    // At most what the drawer holds can be withdrawn: with 200
                                    // shown, typing 50 saves 150, 200 saves 0, and 250 only shows
                                    // a toast.
                                    if (DrawerAmt >= TypedAmt) {
                                        double DayCloseAmt = DrawerAmt - TypedAmt;
                                        SaveAmount(Condition, String.valueOf(DayCloseAmt));
                                        ThisDialog.dismiss();
                                    } else
                                        Toast.makeText(CurrentContext, "Entered amount cannot be withdrawn", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }catch(NumberFormatException ex){
                        Toast.makeText(getContext(), "Invalid amount.", Toast.LENGTH_SHORT).show();
                    }catch(Exception ex){
                        LogHelper.HandleException(ex);
                    }
                }
            });



        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }
    /**
     * The listener is attached before the request starts, so the callback is in place when the
     * amount arrives.
     */
    public void GetDayOpenAmout(){
        try{
            final CashDrawerFacade DrawerManager = new CashDrawerFacade(CurrentContext);

            DrawerManager.setOnFinishedEventListener(new OnLoadedListener() {
                @Override
                public void OnLoaded(EventObject e) {
                    TextView lblcashdrawerAmt=(TextView)findViewById(R.id.lblcashdrawerAmt);

                    // Quotes in the returned amount are removed and "$" is prefixed, which the OK
                    // handler strips again.
                    lblcashdrawerAmt.setText("$"+DrawerManager.DayOpenAmount.replaceAll("\"",""));

                }
            });
            DrawerManager.GetDayOpenAmout();
        }
        catch(Exception ex){
            LogHelper.HandleException(ex);
        }

    }
    public void GetDayClose(){
        try{
            final CashDrawerFacade DrawerManager = new CashDrawerFacade(CurrentContext);
            DrawerManager.GetDayCloseAmout();
            DrawerManager.setOnFinishedEventListener(new OnLoadedListener() {
                @Override
                public void OnLoaded(EventObject e) {
                    TextView lblcashdrawerAmt=(TextView)findViewById(R.id.lblcashdrawerAmt);

                    lblcashdrawerAmt.setText("$"+DrawerManager.DayCloseAmount.replaceAll("\"",""));

                }
            });
        }
        catch(Exception ex){
            LogHelper.HandleException(ex);
        }

    }
    /**
     * Builds the record with CashDrawerID 0, TransactionTypeID 1 for "OPEN" and 2 for anything
     * else, the mode as Description and the computed total as Value. The user ID fills both
     * TerminalID and CreatedBy. If any step throws, for instance when the ID cannot become an
     * Integer, the exception is logged and nothing is sent.
     */
    public void SaveAmount(String Description,String Value){
        try{
            CashDrawerModel CurrentCashDrawer = new CashDrawerModel();
            CurrentCashDrawer.CashDrawerID = 0;
            if (Description.equals("OPEN"))
                CurrentCashDrawer.TransactionTypeID = 1;
            else
                CurrentCashDrawer.TransactionTypeID = 2;

            CurrentCashDrawer.RestaurantID = AppCache.MyRestaurant.RestaurantID;
            CurrentCashDrawer.TerminalID = AppCache.HisUserID;
            CurrentCashDrawer.Description = Description;
            CurrentCashDrawer.Value = Value;

            CurrentCashDrawer.CreatedBy = Integer.valueOf(AppCache.HisUserID);
            SaveCurrentCashDrawer(CurrentCashDrawer);
        }
        catch(Exception ex){
            LogHelper.HandleException(ex);
        }

    }

    public void SaveCurrentCashDrawer(final CashDrawerModel CurrentCashDrawer){
        try {
            final CashDrawerFacade DrawerManager= new CashDrawerFacade(CurrentContext);
            DrawerManager.SaveCurrentCashDrawer(CurrentCashDrawer);
            final Calendar c = Calendar.getInstance();
            new SimpleDateFormat("HH:MM");

            // The time is taken when the request is sent, not when the reply arrives, and is
            // stored as Date.toString text under the day flag key.
            final Date CurrentDateTime = c.getTime();
            DrawerManager.setOnFinishedEventListener(new OnLoadedListener() {
                @Override
                public void OnLoaded(EventObject e) {
                    // The label now shows the saved amount without the "$" prefix. The OK handler
                    // still parses it, since stripping "$" then changes nothing.
                    lblcashdrawerAmt.setText(DrawerManager.SavedAmount.replaceAll("\"",""));
                    EditText txtTypedAmt=(EditText)findViewById(R.id.txtTypedAmt);
                    // From the first completed save on, the field accepts only decimal numbers.
                    txtTypedAmt.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    txtTypedAmt.setText("");
                    if (Condition.equals("OPEN")) {
                        AppCache.IsDayOpenDone = true;
                        AppCache.PushToLocalStore(CurrentDateTime.toString(),"isdayopendone",CurrentContext);
                    }
                    // This checks for exactly "CLOSE", so a mode other than "OPEN" or "CLOSE"
                    // saves a close transaction but sets neither flag.
                    if (Condition.equals("CLOSE")) {
                        AppCache.IsDayCloseDone=true;
                        AppCache.PushToLocalStore(CurrentDateTime.toString(),"isdayclosedone",CurrentContext);
                    }
                    // The cast requires CurrentContext to be an Activity; any other context throws
                    // inside this callback.
                    UiUtils.ShowToast((Activity) CurrentContext, " Cash Drawer amount updated successfully. ");
                }
            });

        }
        catch(Exception ex){
            LogHelper.HandleException(ex);
        }
    }
}
