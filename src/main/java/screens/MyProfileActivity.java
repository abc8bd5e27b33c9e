/*
 * Lets the signed-in user confirm a phone number by SMS and save an email address and postal
 * address into the shared AppCache.CurrentUser. onCreate binds the views, registers an SmsCatcher
 * for incoming messages, then sets the button state from AppCache.HostPhoneNo: a stored number
 * counts as verified and locks the phone field. Verify sends a random four-digit code by SMS and
 * enables Submit, while Change reopens the phone field and clears AppCache.IsVerified. Submit
 * saves only while AppCache.IsVerified is true and reports the result through a UsersFacade
 * callback. The receiver registered in onCreate is unregistered in onDestroy.
 */
package screens;

import DorlaTec.UsersFacadeListeners;

import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import common.AppCache;

import facades.UsersFacade;

import nordebex.smartdinein.R;

import java.security.SecureRandom;
import java.util.Calendar;
import java.util.EventObject;

import models.UsersModel;

import utils.BaseActivity;
import utils.LogHelper;
import utils.SmsCatcher;

public class MyProfileActivity extends BaseActivity {

    LinearLayout pnlHome;
    LinearLayout pnlInHouse;
    Button btnVerify;
    Button btnConfirm;
    Button btnchange;

    RadioButton SelectedRadioButton;

    Button btnSubmit;
    TextView txtAddress;
    TextView txtPhoneNo;
    TextView txtemail;
    TextView txtTableNo;

    RadioGroup radioPortionGroup;
    private String Tag = "ConfirmOrderActivity";

    /**
     * Created and registered in RegisterSmsReceiver and released in onDestroy.
     */
    SmsCatcher BR_smsreceiver = null;
    Boolean IsHomeDelivery = false;
    RelativeLayout pgrBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_myprofile);

            btnSubmit = (Button) findViewById(R.id.btnSubmit);
            txtAddress = (TextView) findViewById(R.id.txtaddress);
            btnVerify = (Button) findViewById(R.id.btnverify);
            btnchange= (Button)findViewById(R.id.btnchange);
            txtPhoneNo = (TextView) findViewById(R.id.txtphone);
            txtPhoneNo.setRawInputType(InputType.TYPE_CLASS_PHONE);
            txtemail = (TextView) findViewById(R.id.txtemail);
            pgrBar = (RelativeLayout) findViewById(R.id.pgrBar);

            RegisterSmsReceiver();
            PopulateUserPhone();
            ButtonListener();

            // The progress overlay starts hidden; the click handlers and the save callback show
            // and hide it.
            pgrBar.setVisibility(View.GONE);

        } catch (Exception ex) {
            utils.LogHelper.HandleException(ex);
        }
    }

    private void PopulateUserPhone() {
        try {

            Log.d(Tag, "phone" + AppCache.HostPhoneNo + "no");


                // A non-empty cached number is taken as already verified, so the email and address
                // are filled from CurrentUser, the number is locked and Submit is enabled. A null
                // or empty number leaves the field editable and keeps Submit disabled. CurrentUser
                // must be non-null on the first branch, or the exception is logged and the buttons
                // keep their layout state.
                if (AppCache.HostPhoneNo != null && !AppCache.HostPhoneNo.isEmpty()) {
                    txtPhoneNo.setText(AppCache.HostPhoneNo);
                    txtemail.setText(AppCache.CurrentUser.EmailAddress);

                    txtAddress.setText(AppCache.CurrentUser.Address);

                    AppCache.IsVerified = true;
                    btnchange.setVisibility(View.VISIBLE);
                    btnVerify.setVisibility(View.INVISIBLE);
                    txtPhoneNo.setEnabled(false);
                    btnSubmit.setEnabled(true);

                } else {

                    btnVerify.setVisibility(View.VISIBLE);
                    btnSubmit.setEnabled(false);
                    btnchange.setVisibility(View.INVISIBLE);


                }

        } catch (Exception ex) {
            utils.LogHelper.HandleException(ex);
        }
    }


    /**
     * Passes the user to UsersFacade.UpdateUser and attaches the completion listener afterwards. A
     * non-null UpdateResponse is reported as saved and null as a failure. An exception thrown here
     * is logged and the progress bar is hidden.
     */
    public void  UpdateUsers(UsersModel UserDetails){
        try {
            final UsersFacade UserManager = new UsersFacade(CurrentContext);
            UserManager.UpdateUser(UserDetails);
            // The completion callback shows the outcome and hides the progress bar once the update
            // reports back.
            UserManager.setOnAccessTokenReceivedEventListener(new UsersFacadeListeners() {

                @Override
                public void OnProcesFinished(EventObject e) {
                    Toast.makeText(MyProfileActivity.this, UserManager.UpdateResponse != null ? "Saved Successfully" : "Couldnot proceed now. Try again later.", Toast.LENGTH_SHORT).show();
                    pgrBar.setVisibility(View.GONE);
                }
            });

        }
        catch (Exception ex){
            utils.LogHelper.HandleException(ex);
            pgrBar.setVisibility(View.GONE);
        }
    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen first. Each role flag is then checked on its
        // own, so a user holding several roles triggers several navigations in the order waiter,
        // chef, cashier.
        super.onBackPressed();
        if (AppCache.IsWaiter) {
            GoToTables();
        }
        if (AppCache.IsChef) {
            GoToKitchenDisplay();
        }
        if (AppCache.IsCashier) {
            GoToReadyToBill();
        }
    }

    public void ButtonListener() {
        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    UnVerifiedPhoneNo =txtPhoneNo.getText().toString().trim();
                    // A rejected entry is cleared, and the field stays editable so the user can
                    // try again.
                    if (!isNumeric(UnVerifiedPhoneNo)) {
                        Toast.makeText(getBaseContext(), "Phone number invalid, Check please!", Toast.LENGTH_LONG).show();
                        txtPhoneNo.setText("");

                    } else {
                        pgrBar.setVisibility(View.VISIBLE);
                        // four-digit code in the range 1000..9999
                        Integer NewRandom = new SecureRandom().nextInt(9000) + 1000;
                        // For example, nextInt returning 0 gives "1000" and returning 8999 gives
                        // "9999".
                        VerificationCode = NewRandom.toString();
                        VerificationMessage = "SmartDineIn.com Verification Code is " + VerificationCode;
                        SendVerificationSms(UnVerifiedPhoneNo, VerificationMessage);
                        // After the send call the phone field is locked and Submit is enabled.
                        // This click does not set AppCache.IsVerified, which Submit checks
                        // separately.
                        btnVerify.setVisibility(View.INVISIBLE);
                        txtPhoneNo.setEnabled(false);
                        btnSubmit.setEnabled(true);
                        btnchange.setVisibility(View.VISIBLE);


                    }
                    // Reached on both branches, so the overlay shown before the send is hidden as
                    // soon as the send call returns, not when any SMS arrives.
                    pgrBar.setVisibility(View.GONE);
                } catch (Exception ex) {
                    utils.LogHelper.HandleException(ex);
                    pgrBar.setVisibility(View.GONE);
                }

            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (AppCache.IsVerified) {
                        pgrBar.setVisibility(View.VISIBLE);
                        // The edited email and address are written into the shared CurrentUser
                        // before the update starts, so the cache holds the new values even if the
                        // save fails.
                        AppCache.CurrentUser.EmailAddress = txtemail.getText().toString();
                        AppCache.CurrentUser.Address = txtAddress.getText().toString();
                        // The toast and the hidden progress bar wait for the update to report back.
                        UpdateUsers(AppCache.CurrentUser);
                        // Submit stays disabled after one tap. Within this screen, only a new
                        // Verify or a fresh onCreate that finds a cached number enables it again.
                        btnSubmit.setEnabled(false);
                    } else {
                        Toast.makeText(getBaseContext(), "Please Verify Your PhoneNumber", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {
                    utils.LogHelper.HandleException(ex);
                    pgrBar.setVisibility(View.GONE);
                }
            }
        });


        btnchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {


                     // Clearing the flag makes Submit show the verify prompt instead of saving.
                     // The Submit button itself is not disabled here.
                     AppCache.IsVerified = false;
                     btnchange.setVisibility(View.INVISIBLE);
                     btnVerify.setVisibility(View.VISIBLE);
                     txtPhoneNo.setEnabled(true);
                     txtPhoneNo.setFocusable(true);


                }
                catch (Exception ex)
                {
                    utils.LogHelper.HandleException(ex);
                }

            }
        });


    }

    /**
     * Sends Msg as one text with no sent or delivery intents, so no delivery result comes back to
     * this method. SmsVerificationDate records the moment the send call returned. A failure, such
     * as a missing SMS permission, is logged and leaves the date unchanged.
     */
    public void SendVerificationSms(String PhNo, String Msg) {
        try {
            SmsManager smsmanager = SmsManager.getDefault();
            Log.d(Tag, "Verification SMS === sending");
            smsmanager.sendTextMessage(PhNo, null, Msg, null, null);
            SmsVerificationDate = Calendar.getInstance().getTime();
        } catch (Exception ex) {
            utils.LogHelper.HandleException(ex);
        }
    }

    /**
     * Registers an SmsCatcher for incoming-SMS broadcasts at priority 1001 and passes it this
     * activity through setMainActivityHandler. A failure is logged and the screen continues
     * without a receiver.
     */
    protected void RegisterSmsReceiver() {
        try {

            BR_smsreceiver = new SmsCatcher();
            BR_smsreceiver.setMainActivityHandler(this);
            IntentFilter fltr_smsreceived = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
            fltr_smsreceived.setPriority(1001);
            registerReceiver(BR_smsreceiver, fltr_smsreceived);
        } catch (Exception ex) {
            utils.LogHelper.HandleException(ex);

        }
    }


    @Override
    protected void onDestroy() {
        unregisterReceiver(BR_smsreceiver);
        super.onDestroy();
    }

    /**
     * Requires a whole-string match: an optional + or -, optional digits, an optional point, then
     * at least one digit. "+4412" and "12.5" pass, while "", "12." and "12 34" fail. A null
     * argument throws.
     */
    public boolean isNumeric(String str) {
        return str.matches("[-+]?\\d*\\.?\\d+");
    }


}
