/*
 * Confirms the current order from OrderBag: the user picks in-house dining (a table from a
 * spinner) or home delivery (an address), proves a phone number, and then submits. Tables load
 * through TablesFacade into AppCache.RestaurantTables. That list fills the spinner and later maps
 * the chosen name, or the table named "delivery", to an ID in AppCache.TableNo. A verify tap texts
 * a four-digit code to the typed number, and an SmsCatcher registered in onCreate and unregistered
 * in onDestroy receives incoming messages. Submit works only once AppCache.IsVerified is set;
 * PopulateOrders then fills the order and SendConfirmOrder posts it through OrdersFacade.
 */
package screens;

import DorlaTec.OnLoadedListener;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import common.AppCache;
import common.AppConstants;
import common.OrderBag;

import facades.OrdersFacade;
import facades.TablesFacade;

import nordebex.smartdinein.R;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.EventObject;

import models.OrdersViewModel;

import utils.BaseActivity;
import utils.LogHelper;
import utils.NetworkStateManager;
import utils.SmsCatcher;

public class ConfirmOrderActivity extends BaseActivity {


    /**
     * btnVerify starts the SMS check and is hidden once a number is locked in; btnSubmit runs the
     * submit checks and sends the order.
     */
    Button btnSubmit, btnVerify, btnConfirm;


    Spinner ddlTableNo;
    /**
     * pnlHome is the home-delivery panel and pnlInHouse the in-house panel; the radio listener
     * shows one and hides the other.
     */
    LinearLayout pnlHome, pnlInHouse;

    TextView lblTotal, txtPhoneNo, txtaddress;
    RadioGroup radioDeliveryGroup;
    RadioButton SelectedRadioButton;
    private String Tag = "ConfirmOrderActivity";

    /**
     * Created and registered by RegisterSmsReceiver and unregistered in onDestroy.
     */
    SmsCatcher BR_smsreceiver = null;
    /**
     * Delivery mode from the radio group. It starts false (in-house) to match the panels shown in
     * onCreate, and the submit handler and PopulateOrders both read it.
     */
    Boolean IsHomeDelivery = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_confirm_order);
            btnSubmit = (Button) findViewById(R.id.btnSubmit);
            txtaddress = (TextView) findViewById(R.id.txtaddress);
            //First Phone Control to init.
            btnVerify = (Button) findViewById(R.id.btnverify);
            txtPhoneNo = (TextView) findViewById(R.id.txtphone);
            txtPhoneNo.setRawInputType(Configuration.KEYBOARD_12KEY);
            lblTotal = (TextView) findViewById(R.id.lblTotal);

            // PopulateUserPhone changes txtPhoneNo and btnVerify, so both lookups above have to
            // come first.
            RegisterSmsReceiver();
            PopulateUserPhone();
            ddlTableNo = (Spinner) findViewById(R.id.ddlTableNo);
            pnlHome = (LinearLayout) findViewById(R.id.pnlHome);
            pnlInHouse = (LinearLayout) findViewById(R.id.pnlInHouse);
            // In-house is the starting mode, so its panel is shown and the home panel hidden, in
            // step with IsHomeDelivery starting false.
            pnlHome.setVisibility(View.GONE);
            pnlInHouse.setVisibility(View.VISIBLE);
            RadioButtonListener();
            ButtonListener();
            // Shows the price as stored on the order; PopulateOrders recomputes it with
            // OrderBag.CalculateTotal at submit time.
            if (OrderBag.CurrentOrder != null)
                lblTotal.setText("Total amount : " + OrderBag.CurrentOrder.Price);
            LoadRestaruntTables();
        }
        catch (Exception ex)
        {
            LogHelper.HandleException(ex);
        }
    }

    /**
     * Asks TablesFacade to load the tables, and fills the spinner from AppCache.RestaurantTables
     * once the facade reports it has finished.
     */
    private void LoadRestaruntTables() {
        try {
            TablesFacade TableManager = new TablesFacade(CurrentContext);
            TableManager.LoadRestaruntTables();
            TableManager.setOnFinishedEventListener(new OnLoadedListener() {
                @Override
                public void OnLoaded(EventObject e) {
                    LoadDropDown();
                }
            });
        }
        catch (Exception ex)
        {
            LogHelper.HandleException(ex);
        }
    }

    /**
     * Spinner entries are the table names in list order, so the submit handler can match the
     * selected text back to a table; an empty list gives an empty spinner.
     */
    private void LoadDropDown() {

        try {
            ArrayList<String> bindable = new ArrayList<String>();
            int lastIndex = AppCache.RestaurantTables.size() - 1;
            for (int i = 0; i <= lastIndex; i++) {
                bindable.add(AppCache.RestaurantTables.get(i).TableName);
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, bindable);
            ddlTableNo.setAdapter(adapter);
        }
        catch (Exception ex)
        {
            LogHelper.HandleException(ex);
        }
    }

    /**
     * With a host phone number already cached, the number is shown and locked, marked verified,
     * and the verify button hidden. Otherwise the verify button is shown and IsVerified is left as
     * it was.
     */
    private void PopulateUserPhone() {

        try {
            Log.d(Tag, "phone" + AppCache.HostPhoneNo + "no");
            if (AppCache.HostPhoneNo != null && !AppCache.HostPhoneNo.isEmpty()) {
                txtPhoneNo.setText(AppCache.HostPhoneNo);
                AppCache.IsVerified = true;
                btnVerify.setVisibility(View.INVISIBLE);
                txtPhoneNo.setEnabled(false);
            } else {
                btnVerify.setVisibility(View.VISIBLE);
            }
            Log.d(Tag, "AppCache.IsVerified" + AppCache.IsVerified);
        }
        catch (Exception ex)
        {
            LogHelper.HandleException(ex);
        }
    }

    private void RadioButtonListener() {
        try {
            radioDeliveryGroup = (RadioGroup) findViewById(R.id.radioGroup);

            // The mode is chosen by looking for rdbtnRestaurant or rdbtnHome in the checked
            // button's toString text. A button whose text holds neither leaves the mode and panels
            // as they were.
            radioDeliveryGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Get the selected Radio Button
                    int selectedId = radioDeliveryGroup.getCheckedRadioButtonId();
                    SelectedRadioButton = (RadioButton) findViewById(selectedId);
                    if (SelectedRadioButton.toString().contains("rdbtnRestaurant")) {
                        IsHomeDelivery = false;
                        pnlHome.setVisibility(View.GONE);
                        pnlInHouse.setVisibility(View.VISIBLE);
                    } else if (SelectedRadioButton.toString().contains("rdbtnHome")) {
                        IsHomeDelivery = true;
                        pnlHome.setVisibility(View.VISIBLE);
                        pnlInHouse.setVisibility(View.GONE);
                    }
                }
            });
        }
        catch (Exception ex)
        {
            LogHelper.HandleException(ex);
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, RestaurantsActivity is started explicitly with a
        // left-slide transition.
        super.onBackPressed();
        NavigateToRestaurants();
    }

    private void NavigateToRestaurants() {
        try {
            Intent intent = new Intent(getApplicationContext(), RestaurantsActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_move_left_open, R.anim.activity_move_left_close);
        }
        catch (Exception ex)
        {
            LogHelper.HandleException(ex);
        }
    }

    //Listener for buttons.
    public void ButtonListener() {
        try {

            btnVerify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        UnVerifiedPhoneNo = txtPhoneNo.getText().toString().trim();
                        // A code is sent only for a trimmed entry of exactly 10 characters that
                        // isNumeric accepts. The field is then locked and the button hidden, so
                        // the number cannot change while the code is pending; any other entry
                        // shows a toast and clears the field.
                        if (UnVerifiedPhoneNo.length() == 10 && isNumeric(UnVerifiedPhoneNo)) {
                            // nextInt(9000) returns 0 to 8999, so adding 1000 always gives a
                            // four-digit code from 1000 to 9999; a draw of 0 gives "1000" and a
                            // draw of 8999 gives "9999".
                            Integer NewRandom = new SecureRandom().nextInt(9000) + 1000;
                            VerificationCode = NewRandom.toString();
                            VerificationMessage = "orderhost.example Verification Code is " + VerificationCode;
                            SendVerificationSms(UnVerifiedPhoneNo, VerificationMessage);
                            btnVerify.setVisibility(View.INVISIBLE);
                            txtPhoneNo.setEnabled(false);
                        } else {
                            Toast.makeText(getBaseContext(), "Phone number invalid, Check please!", Toast.LENGTH_LONG).show();
                            txtPhoneNo.setText("");
                        }
                    } catch (Exception ex) {
                        LogHelper.HandleException(ex);
                    }
                }
            });

            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Nothing is sent until AppCache.IsVerified is true; within this class
                        // only PopulateUserPhone sets it.
                        if (AppCache.IsVerified) {

                            TextView txtPhone = (TextView) findViewById((R.id.txtphone));
                            TextView txtName = (TextView) findViewById((R.id.txtName));
                            ddlTableNo = (Spinner) findViewById(R.id.ddlTableNo);
                            TextView txtaddress = (TextView) findViewById(R.id.txtaddress);

                            if (IsHomeDelivery) {
                                String HisAddress = txtaddress.getText().toString().trim();
                                // The trimmed address must be longer than 10 characters: a
                                // 10-character entry is rejected and cleared, while an
                                // 11-character one goes on.
                                if (HisAddress.length() <= 10) {
                                    Toast.makeText(getBaseContext(), "Please Enter Your Full Address", Toast.LENGTH_LONG).show();
                                    txtaddress.setText("");
                                    return;
                                }
                                AppCache.DeliveryShippingAddress = HisAddress;
                                AppCache.DeliveryPhoneNo = txtPhone.getText().toString();
                                AppCache.DeliveryCustomerName = txtName.getText().toString();
                                AppCache.IsDelivery = true;
                                // A delivery uses the ID of the first table whose lowercased name
                                // equals "delivery", so "Delivery" and "DELIVERY" both match.
                                for (int i = 0; i <= AppCache.RestaurantTables.size() - 1; i++) {
                                    if (AppCache.RestaurantTables.get(i).TableName.toLowerCase().equals("delivery")) {
                                        AppCache.TableNo = String.valueOf(AppCache.RestaurantTables.get(i).RestaurantTableID);
                                        break;
                                    }
                                }
                            } else if (!IsHomeDelivery) {
                                // An in-house order uses the ID of the first table whose name
                                // exactly equals the spinner's selected text, which is one of the
                                // names LoadDropDown put there.
                                for (int i = 0; i <= AppCache.RestaurantTables.size() - 1; i++) {
                                    if (AppCache.RestaurantTables.get(i).TableName.equals(ddlTableNo.getSelectedItem().toString())) {
                                        AppCache.TableNo = String.valueOf(AppCache.RestaurantTables.get(i).RestaurantTableID);
                                        break;
                                    }
                                }
                            }
                            // PopulateOrders reads AppCache.TableNo and the delivery fields set
                            // just above, so they must be stored before this call.
                            PopulateOrders();
                        } else {
                            Toast.makeText(getBaseContext(), "Please Wait... Verifying Your PhoneNo", Toast.LENGTH_LONG).show();
                        }


                    } catch (Exception ex) {
                        LogHelper.HandleException(ex);
                    }
                }
            });
        }
        catch (Exception ex)
        {
            LogHelper.HandleException(ex);
        }

    }

    /**
     * Sends the order only when a network is available, and answers whether it was sent. Once the
     * send finishes, the delivery fields in AppCache are cleared so the next order does not carry
     * them over.
     */
    public boolean SendConfirmOrder(final OrdersViewModel ConfirmOrder) {
        try {
            if (NetworkStateManager.isNetworkAvailable(this)) {
                OrdersFacade OrderManager = new OrdersFacade(CurrentContext);
                OrderManager.setOnFinishedEventListener(new OnLoadedListener() {
                    @Override
                    public void OnLoaded(EventObject e) {
                        AppCache.DeliveryCustomerName = null;
                        AppCache.DeliveryShippingAddress = null;
                        AppCache.DeliveryPhoneNo = null;
                        AppCache.IsDelivery = false;

                    }
                });
                // A true result means the order was handed to OrdersFacade, not that it has
                // arrived; the AppCache delivery fields are cleared later, in the callback above.
                OrderManager.SendConfirmOrder(ConfirmOrder);
                return true;
            } else {
                // With no network nothing is sent, a toast is shown and false is returned, so
                // PopulateOrders keeps the order.
                Toast.makeText(this, "Unable to connect to the internet", Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception ex)
        {
            LogHelper.HandleException(ex);
        }
        return false;
    }

    /**
     * Fills OrderBag.CurrentOrder from AppCache and the bag, then sends it; when there is no
     * current order nothing happens.
     */
    private void PopulateOrders() {
        try {
            OrdersViewModel ConfirmOrder = OrderBag.CurrentOrder;
            if (ConfirmOrder != null) {
                // Delivery details are copied only for a home delivery; an in-house order carries
                // none, so none left from an earlier delivery goes with it.
                if (IsHomeDelivery) {
                    ConfirmOrder.ShippingAddress = AppCache.DeliveryShippingAddress;
                    ConfirmOrder.PhoneNo = AppCache.DeliveryPhoneNo;
                    ConfirmOrder.Customername = AppCache.DeliveryCustomerName;
                } else {
                    ConfirmOrder.ShippingAddress = null;
                    ConfirmOrder.PhoneNo = null;
                    ConfirmOrder.Customername = null;
                }
                // AppCache.TableNo must hold an integer string. Otherwise parseInt throws, the
                // catch logs it, and the order is not sent.
                ConfirmOrder.RestaurantTableID = Integer.parseInt(AppCache.TableNo);
                // The price is recomputed from the bag here rather than reusing the value shown
                // when the screen opened.
                ConfirmOrder.Price = OrderBag.CalculateTotal();
                ConfirmOrder.ObjectState = AppConstants.ObjectState.Added.value;

                // An order that could not be sent stays, so the user can submit it again.
                if (!SendConfirmOrder(ConfirmOrder))
                    return;
                // Clearing CurrentOrder after a send has started means a second submit finds no
                // order and does nothing.
                OrderBag.CurrentOrder = null;
                GoToRestaurants();
            }
        }
        catch (Exception ex)
        {
            LogHelper.HandleException(ex);
        }
    }

    /**
     * Sends Msg as one plain SMS through the default SmsManager, with no sent or delivery
     * callbacks. It records the send time in SmsVerificationDate only if the send call did not
     * throw.
     */
    public void SendVerificationSms(String PhNo, String Msg) {
        try {
            SmsManager manager = SmsManager.getDefault();
            Log.d(Tag, "Verification SMS sending");
            manager.sendTextMessage(PhNo, null, Msg, null, null);
            SmsVerificationDate = Calendar.getInstance().getTime();
        }
        catch (Exception ex)
        {
            LogHelper.HandleException(ex);
        }

    }

    /**
     * Listens for incoming SMS broadcasts with an SmsCatcher that is given this activity;
     * onDestroy undoes the registration.
     */
    protected void RegisterSmsReceiver() {
        try {
            BR_smsreceiver = new SmsCatcher();
            BR_smsreceiver.setMainActivityHandler(this);

            IntentFilter fltr_smsreceived = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
            // Higher than the one from Activity's or low depending on situations. When left unspecified, its 0.
            fltr_smsreceived.setPriority(1001);
            registerReceiver(BR_smsreceiver, fltr_smsreceived);
        }
        catch (Exception ex)
        {
            LogHelper.HandleException(ex);
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration made by RegisterSmsReceiver in onCreate before the activity is
        // torn down.
        unregisterReceiver(BR_smsreceiver);
        super.onDestroy();
    }

    /**
     * Accepts an optional sign, then digits with at most one decimal point, ending in at least one
     * digit. For example, "0123456789" matches, while "012345678a" and "12." do not.
     */
    public boolean isNumeric(String str) {
        return str.matches("[-+]?\\d*\\.?\\d+");
    }


}
