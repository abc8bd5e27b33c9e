/*
 * Collects free-text details for an order in a dialog and saves them as the order's remarks
 * through OrdersFacade. Save refuses empty text. Otherwise it sends the save and opens the
 * ready-to-bill screen. A listener registered before sending shows a message and closes the dialog
 * once the facade reports completion.
 */
package controls;

import DorlaTec.OnLoadedListener;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import common.AppCache;

import facades.OrdersFacade;

import nordebex.smartdinein.R;

import java.util.EventObject;

import models.OrdersViewModel;

import screens.ReadyToBillActivity;

public class PayLaterControl extends LinearLayout {
    Context CurrentContext;
    Dialog ThisDialog;
    Integer OrderID;

    public PayLaterControl(Context context, Dialog ThisDialog,Integer OrderID) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //Get View
        inflater.inflate(R.layout.paylater_popup, this);
        this.CurrentContext = context;
        this.ThisDialog = ThisDialog;
        this.OrderID = OrderID;
        InitControls();
    }
    private void InitControls() {
        //  Get Input Controls
        final EditText txtDetails = (EditText) findViewById(R.id.txtDetails);
        final Button btnSaveDetail = (Button) findViewById(R.id.btnSaveDetail);
        btnSaveDetail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
              // On valid input the new activity is started as soon as SavedDetail returns,
              // regardless of what the listener later reports.
              if (TextUtils.isEmpty(txtDetails.getText())) {
                    Toast.makeText(getContext(), "Please Enter Details", Toast.LENGTH_SHORT).show();
                }
                else{
                    SavedDetail(txtDetails.getText().toString());
                    Intent intent = new Intent(CurrentContext, ReadyToBillActivity.class);
                    intent.putExtra("Mode","ReadyToBillActivity");
                    CurrentContext.startActivity(intent);
                }

            }
        });
        // Cancel
        final Button btnClose = (Button) findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                ThisDialog.dismiss();
            }
        });
    }
    private void SavedDetail(String Details){
        SendSavedDetail(Details);
    }

    /**
     * Only the remarks, order ID and creator are set; every other field of the model keeps its
     * default.
     */
    public void SendSavedDetail(String CustomerInfo)
    {
        OrdersViewModel ThisOrder=new  OrdersViewModel();
        ThisOrder.Remarks=CustomerInfo;
        ThisOrder.OrderID=this.OrderID;
        // AppCache.HisUserID must hold a number. Otherwise parseInt throws NumberFormatException,
        // which nothing here catches.
        ThisOrder.CreatedBy=Integer.parseInt(AppCache.HisUserID);
        final OrdersFacade OrderManager = new OrdersFacade(CurrentContext);

        // Registered before the save call, so it is already in place however soon the facade
        // finishes.
        OrderManager.setOnFinishedEventListener(new OnLoadedListener() {
            @Override
            public void OnLoaded(EventObject e) {
                Toast.makeText(CurrentContext, "Customer data Saved successfully", Toast.LENGTH_SHORT).show();
                ThisDialog.dismiss();

            }
        });
        OrderManager.SaveCustomerInfo(ThisOrder);

    }
}
