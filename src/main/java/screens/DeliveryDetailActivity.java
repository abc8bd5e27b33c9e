/*
 * Collects a delivery customer's name, phone number and address, then opens WaiterOrderActivity.
 * When the phone field loses focus with text in it, OrdersFacade looks up earlier shipment details
 * for that number and fills in the name and address if any are found. Submit requires all three
 * fields to be non-empty and stores them in the AppCache delivery fields before moving on.
 * Cashiers get the landscape layout.
 */
package screens;

import DorlaTec.OnLoadedListener;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import common.AppCache;

import facades.OrdersFacade;

import nordebex.smartdinein.R;

import java.util.EventObject;

import models.OrderShipmentsModel;

import utils.BaseActivity;
import utils.LogHelper;
import utils.SmsCatcher;

public class DeliveryDetailActivity extends BaseActivity {

    Button btnSubmit;
    EditText txtCustomerName, txtPhoneNumber, txtaddress;

    private String Tag = "DeliveryDetailActivity";

    SmsCatcher BR_smsreceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_delivery_details);
            // InitControls has no try of its own, so a missing view throws into this catch and the
            // landscape switch is skipped.
            InitControls();

            if (AppCache.IsCashier) {
                TargetLandscape(this);
            }

        }
        catch (Exception ex)
        {
            LogHelper.HandleException(ex);
        }

    }

    /**
     * Starts the lookup for PhoneNo; when the facade finishes, the fields are filled only if
     * shipment details came back, otherwise they keep what the user typed.
     */
    private void GetShipmentDetails(String PhoneNo) {
        try {
            final OrdersFacade OrderManager = new OrdersFacade(CurrentContext);
            OrderManager.GetShipmentDetails(PhoneNo);
            OrderManager.setOnFinishedEventListener(new OnLoadedListener() {
                @Override
                public void OnLoaded(EventObject e) {
                    if (OrderManager.ShipmentDetails != null)
                        LoadData(OrderManager.ShipmentDetails);
                }
            });
        }
        catch (Exception ex)
        {
            LogHelper.HandleException(ex);
        }
    }

    /**
     * Copies the name and address from a found shipment; a null argument clears both fields
     * instead.
     */
    private void LoadData(OrderShipmentsModel ShipmentDetails) {
        try {
            if (ShipmentDetails != null) {
                txtCustomerName.setText(ShipmentDetails.CustomerName);
                txtaddress.setText(ShipmentDetails.ShippingAddress);
            } else {
                txtCustomerName.setText("");
                txtaddress.setText("");
            }
        }
        catch (Exception ex)
        {
            LogHelper.HandleException(ex);
        }
    }

    public void InitControls() {

        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setTypeface(AppCache.FontQuickRegular);
        txtCustomerName = (EditText) findViewById(R.id.txtCustomerName);
        txtPhoneNumber = (EditText) findViewById(R.id.txtPhoneNumber);
        txtPhoneNumber.setRawInputType(Configuration.KEYBOARD_12KEY);
        txtaddress = (EditText) findViewById(R.id.txtaddress);
        txtaddress.setTypeface(AppCache.FontQuickRegular);
        txtCustomerName.setTypeface(AppCache.FontQuickRegular);
        txtPhoneNumber.setTypeface(AppCache.FontQuickRegular);
        txtPhoneNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Work happens only when focus leaves the field. An empty number clears name and
                // address and asks for a number; any other text starts a lookup without checking
                // its length or digits.
                if (!hasFocus) {
                    if (TextUtils.isEmpty(txtPhoneNumber.getText())) {
                        txtaddress.setText("");
                        txtCustomerName.setText("");
                        Toast.makeText(CurrentContext, "Please Enter Phone Number", Toast.LENGTH_SHORT).show();
                    } else {
                        String PhoneNo = txtPhoneNumber.getText().toString();
                        GetShipmentDetails(PhoneNo);
                    }
                }
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Fields are checked in the order name, phone, address, and only the first
                    // empty one is reported. TextUtils.isEmpty does not trim, so a field holding
                    // only spaces passes.
                    if (TextUtils.isEmpty(txtCustomerName.getText())) {
                        Toast.makeText(CurrentContext, "Please Enter Customer Name", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(txtPhoneNumber.getText())) {
                        Toast.makeText(CurrentContext, "Please Enter Phone Number", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(txtaddress.getText())) {
                        Toast.makeText(CurrentContext, "Please Enter Address ", Toast.LENGTH_SHORT).show();
                    } else {
                        // These are the same AppCache fields that ConfirmOrderActivity's send
                        // callback clears.
                        AppCache.DeliveryCustomerName = txtCustomerName.getText().toString();
                        AppCache.DeliveryPhoneNo = txtPhoneNumber.getText().toString();
                        AppCache.DeliveryShippingAddress = txtaddress.getText().toString();
                        NavigateToWaiterOrder();
                    }
                } catch (Exception ex) {
                    LogHelper.HandleException(ex);
                }

            }
        });
    }

    private void NavigateToWaiterOrder() {
        try {
            // This screen is not finished, so it stays on the back stack under
            // WaiterOrderActivity.
            Intent intent = new Intent(getApplicationContext(), WaiterOrderActivity.class);
            startActivity(intent);
        }
        catch (Exception ex)
        {
            LogHelper.HandleException(ex);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Same pattern as in ConfirmOrderActivity: an optional sign, at most one decimal point, and at
     * least one digit at the end.
     */
    public boolean isNumeric(String str) {
        return str.matches("[-+]?\\d*\\.?\\d+");
    }


}
