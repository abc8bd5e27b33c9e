/*
 * Asks for a reason to void an order detail and saves it through OrdersFacade. Pressing OK with a
 * non-empty reason builds an OrderStatusModel, sends it and disables the button. When the facade
 * reports completion, a message is shown, the dialog closes and any OnVoidListener set through
 * setEventListener is notified. Cancel only closes the dialog.
 */
package controls;

import DorlaTec.OnLoadedListener;
import DorlaTec.OnVoidListener;

import android.app.Dialog;
import android.content.Context;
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

import models.OrderStatusModel;

public class VoidControl extends LinearLayout {

    Context CurrentContext;
    Dialog ThisDialog;
    Integer OrderID;
    Integer OrderDetailID;
    /**
     * Holds a single listener, so a later setEventListener call replaces the earlier one.
     */
    private OnVoidListener Watcher;

    public void setEventListener(OnVoidListener listener) {
        this.Watcher = listener;
    }

    public VoidControl(Context context, Dialog ThisDialog, Integer OrderID, Integer OrderDetailID) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //Get View
        inflater.inflate(R.layout.void_dialog, this);
        this.CurrentContext = context;
        this.ThisDialog = ThisDialog;
        this.OrderID = OrderID;
        this.OrderDetailID = OrderDetailID;
        InitControls();
    }

    public void RaiseOnSaveVoid() {
        // EventObject rejects a null source, so a new placeholder object is passed instead.
        // Listeners get nothing useful from the source.
        EventObject eObj = new EventObject(new Object());
        if (this.Watcher != null) {
            this.Watcher.OnSaveVoid(eObj);
        }
    }

    private void InitControls() {
        //  Get Input Controls
        final EditText txtDetails = (EditText) findViewById(R.id.txtDetails);
        final Button btnOkVoid = (Button) findViewById(R.id.btnOkVoid);
        // Each new control starts with the button usable.
        btnOkVoid.setClickable(true);
        btnOkVoid.setEnabled(true);
        btnOkVoid.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(txtDetails.getText())) {
                    Toast.makeText(getContext(), "Invalid reason.", Toast.LENGTH_SHORT).show();
                } else {
                    MarkasVoidOrder(txtDetails.getText().toString());
                    // Disabled after sending so the reason is not sent twice. This control never
                    // enables it again, even if the facade never reports back.
                    btnOkVoid.setClickable(false);
                    btnOkVoid.setEnabled(false);
                }

            }
        });
        // Cancel
        final Button btnCloseVoid = (Button) findViewById(R.id.btnCloseVoid);
        btnCloseVoid.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ThisDialog.dismiss();
            }
        });
    }

    private void MarkasVoidOrder(String Details) {
        OrderStatusModel ThisOrderstatus = new OrderStatusModel();
        ThisOrderstatus.OrderDetailID = this.OrderDetailID;
        ThisOrderstatus.OrderID = this.OrderID;
        ThisOrderstatus.Remarks = Details;
        // AppCache.CurrentUser must be set, or this line throws NullPointerException.
        ThisOrderstatus.CreatedBy = AppCache.CurrentUser.UserID;
        SendVoidOrderStatus(ThisOrderstatus);
    }

    public void SendVoidOrderStatus(OrderStatusModel ThisOrderStatus) {
        final OrdersFacade OrderManager = new OrdersFacade(CurrentContext);
        OrderManager.SavedVoidOrder(ThisOrderStatus);
        OrderManager.setOnFinishedEventListener(new OnLoadedListener() {
            // Runs only when the facade reports completion. The dialog closes before the outside
            // listener is notified.
            @Override
            public void OnLoaded(EventObject e) {
                Toast.makeText(CurrentContext, "Voided reason Saved successfully", Toast.LENGTH_SHORT).show();
                ThisDialog.dismiss();
                RaiseOnSaveVoid();
            }
        });
    }
}
