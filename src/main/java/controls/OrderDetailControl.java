/*
 * Shows a read-only summary of one order in a dialog: header fields, customer details, a dish
 * count, a take-away marker and the list of dishes. The constructor inflates the layout, then
 * InitControls looks up the views and applies fonts, and only after that does LoadData fill them
 * from the OrdersViewModel, because the labels must be found before text can be set. Nothing is
 * written back to the order.
 */
package controls;

import adapters.RtsDishesAdapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import common.AppCache;

import nordebex.smartdinein.R;

import models.OrderDetailsViewModel;
import models.OrdersViewModel;

import utils.DateUtils;
import utils.LogHelper;

public class OrderDetailControl extends LinearLayout {

    /**
     * The order being shown. It must be non-null, because both setup methods read it without
     * checks.
     */
    OrdersViewModel item;
    Context CurrentContext;
    TextView lblOrderID, lblCreatedDate, lblWaiterID, lblTableID, lblDishCount, lblOrderTotal;
    TextView lblAddress, lblPhoneNo, lblName, lblCustomerName, lblCustomerPhoneNo, lblCustomerAddress;
    TextView lblDishIcon, lblDishes;
    Dialog ThisDialog;
    ListView lvOrders;
    LinearLayout panelTakeAwayIcon;
    LinearLayout panelCustomerDetails;

    public OrderDetailControl(Context context, OrdersViewModel item, Dialog SourceDialog) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //Get View
        inflater.inflate(R.layout.order_details_popup, this);
        this.CurrentContext = context;
        this.item = item;
        this.ThisDialog = SourceDialog;
        InitControls();
        LoadData();

    }

    private void InitControls() {
        //  Get Input Controls

        lblOrderID = (TextView) findViewById(R.id.lblOrderID);
        lblCreatedDate = (TextView) findViewById(R.id.lblCreatedDate);
        lblWaiterID = (TextView) findViewById(R.id.lblWaiterID);
        lblTableID = (TextView) findViewById(R.id.lblTableID);
        lblDishCount = (TextView) findViewById(R.id.lblDishCount);
        lblOrderTotal = (TextView) findViewById(R.id.lblOrderTotal);
        lvOrders = (ListView) findViewById(R.id.lvOrders);
        lblDishIcon = (TextView) findViewById(R.id.lblDishIcon);
        lblDishes = (TextView) findViewById(R.id.lblDishes);
        lblCustomerName = (TextView) findViewById(R.id.lblCustomerName);
        lblCustomerPhoneNo = (TextView) findViewById(R.id.lblCustomerPhoneno);
        lblCustomerAddress = (TextView) findViewById(R.id.lblCustomerAddress);
        lblName = (TextView) findViewById(R.id.lblName);
        lblPhoneNo = (TextView) findViewById(R.id.lblPhoneNo);
        lblAddress = (TextView) findViewById(R.id.lblAddress);
        LinearLayout panelTakeAwayIcon = (LinearLayout) findViewById(R.id.panelTakeAwayIcon);
        LinearLayout panelTakeAway = (LinearLayout) findViewById(R.id.panelTakeAway);
        LinearLayout panelCustomerDetails = (LinearLayout) findViewById(R.id.pnlCutomerDetails);

        TextView lblTakeAway = (TextView) findViewById(R.id.lblTakeAway);
        lblTakeAway.setTypeface(AppCache.FontQuickRegular);
        TextView lblStatus = (TextView) findViewById(R.id.lblStatus);
        lblStatus.setTypeface(AppCache.FontQuickRegular);
        // The status is filled here rather than in LoadData, because its label is held only in a
        // local variable.
        lblStatus.setText(this.item.CurrentStatusName);

        TextView txtDishIcon = (TextView) findViewById(R.id.txtDishIcon);
        txtDishIcon.setTypeface(AppCache.LinearIcons);
        lblOrderID.setTypeface(AppCache.FontQuickRegular);
        lblCreatedDate.setTypeface(AppCache.FontQuickRegular);
        lblWaiterID.setTypeface(AppCache.FontQuickRegular);
        lblTableID.setTypeface(AppCache.FontQuickRegular);
        lblDishCount.setTypeface(AppCache.FontQuickRegular);
        lblOrderTotal.setTypeface(AppCache.FontQuickRegular);
        lblDishIcon.setTypeface(AppCache.IonIcons);
        lblDishes.setTypeface(AppCache.FontQuickRegular);
        lblCustomerName.setTypeface(AppCache.FontQuickRegular);
        lblCustomerPhoneNo.setTypeface(AppCache.FontQuickRegular);
        lblCustomerAddress.setTypeface(AppCache.FontQuickRegular);
        lblName.setTypeface(AppCache.FontQuickRegular);
        lblPhoneNo.setTypeface(AppCache.FontQuickRegular);
        lblAddress.setTypeface(AppCache.FontQuickRegular);
        // Starts hidden. LoadData reveals it when any detail is marked take-away.
        panelTakeAway.setVisibility(GONE);
    }

    private void ShowLocalTime() {
        try {
            // If the conversion throws, the error is logged and the label keeps its layout text.
            String ItemDate = DateUtils.DateConversion(item.CreatedDate);
            lblCreatedDate.setText(ItemDate);
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }

    private void LoadData() {

        lblOrderID.setText("Order : #" + this.item.OrderID);
        lblWaiterID.setText("Waiter ID :" + this.item.WaiterID);
        lblTableID.setText(this.item.TableName);
        // Counts the details whose status ID is not 5, so four details with one at 5 show "3".
        // With a null or empty list the label keeps its layout text.
        if (this.item.Details != null && this.item.Details.size() > 0) {
            int DishCount = 0;
            for (OrderDetailsViewModel MyOrderDetail : this.item.Details) {
                if (MyOrderDetail.OrderDetailStatusID.intValue() != 5) {
                    DishCount++;
                }
            }
            lblDishCount.setText(DishCount + "");
        }
        // The price is joined to the text as stored, with no formatting.
        lblOrderTotal.setText("Total $ : " + this.item.Price);

        LoadCustomerDetails();
        ShowLocalTime();

        // Visibility only ever changes from GONE to VISIBLE here, so one take-away detail is
        // enough to show the panel. With no detail list, the panel and the dish list stay empty.
        if (item.Details != null) {
            for (OrderDetailsViewModel EachOrderitemDetail : item.Details) {
                LinearLayout panelTakeAway = (LinearLayout) findViewById(R.id.panelTakeAway);
                if (EachOrderitemDetail.IsTakeAway) {
                    panelTakeAway.setVisibility(VISIBLE);
                }
            }
            // The adapter receives the full detail list, including any details left out of the
            // count above, along with the order ID and a mode string.
            RtsDishesAdapter DishAdapter = new RtsDishesAdapter(CurrentContext, item.Details, "OrderDetailPopUp", item.OrderID);
            lvOrders.setAdapter(DishAdapter);
        }

    }

    private void LoadCustomerDetails() {
        LinearLayout panelCustomerDetails = (LinearLayout) findViewById(R.id.pnlCutomerDetails);

        // The panel is hidden only when all three fields are null. If any one of them is set, each
        // missing one shows as ":null".
        if (item.Customername == null && item.PhoneNo == null && item.ShippingAddress == null) {
            panelCustomerDetails.setVisibility(GONE);
        } else {
            lblCustomerName.setText(":" + item.Customername);
            lblCustomerPhoneNo.setText(":" + item.PhoneNo);
            lblCustomerAddress.setText(":" + item.ShippingAddress);
            panelCustomerDetails.setVisibility(VISIBLE);
        }
    }
}
