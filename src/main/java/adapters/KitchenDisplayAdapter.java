/*
 * Backs the kitchen list of order-detail rows. Each row shows the dish, portion, quantity,
 * modifiers, table, order number and date, tints take-away dishes, and strikes through voided ones
 * (status 5) with no serve button. Tapping serve, or calling remove, sends a ready-to-serve
 * request through OrdersFacade and shows the shared progress panel. The serve button also disables
 * the list through the registered OnButtonClickListener. When the request finishes, the host
 * KitchenDisplayActivity reloads its orders, the panel is hidden and the list is re-enabled, so
 * the context must be that activity.
 */
package adapters;

import DorlaTec.OnButtonClickListener;
import DorlaTec.OnLoadedListener;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import common.AppCache;

import facades.OrdersFacade;

import nordebex.smartdinein.R;

import java.util.ArrayList;
import java.util.EventObject;

import models.OrderDetailsViewModel;
import models.OrderModifiersViewModel;

import screens.KitchenDisplayActivity;

import utils.DateUtils;
import utils.LogHelper;
import utils.UiUtils;

public class KitchenDisplayAdapter extends ArrayAdapter<OrderDetailsViewModel> {
    private final Context context;
    /**
     * The same list handed to super, so super.remove also drops the item here and getItem stays in
     * step with getCount.
     */
    private final ArrayList<OrderDetailsViewModel> values;
    private final RelativeLayout progress_panel;
    private String TAG = "KitchenDisplayActivity";
    /**
     * Overwritten by every getView call; it only holds the panel of the row being built, for the
     * take-away tint.
     */
    private RelativeLayout panelDishDetail;
    /**
     * Receives enable and disable events for the list; may stay null, in which case both Raise
     * methods do nothing.
     */
    private OnButtonClickListener Watcher;

    public KitchenDisplayAdapter(Context context, ArrayList<OrderDetailsViewModel> values, RelativeLayout progress_panel) {
        super(context, R.layout.orderdetails, values);
        this.context = context;
        this.values = values;
        this.progress_panel = progress_panel;
        Log.d(TAG, "In Constructor");
    }


    public void setEventListener(OnButtonClickListener listener) {
        Watcher = listener;
    }

    public void RaiseOnEnable() {
        // The event's source is a new bare Object, so a listener cannot learn from it which row or
        // adapter raised it.
        EventObject eObj = new EventObject(new Object());
        if (Watcher != null) {
            Watcher.OnEnableListView(eObj);
        }
    }

    public void RaiseOnDisable() {
        EventObject eObj = new EventObject(new Object());
        if (Watcher != null) {
            Watcher.OnDisableListView(eObj);
        }

    }


    /**
     * Drops the row at once, shows progress and a toast, then sends the ready-to-serve request.
     * Exceptions are logged and not rethrown. For status 5 the row is still removed, but
     * GoToReadyToServe sends nothing and no progress is shown.
     */
    @Override
    public void remove(OrderDetailsViewModel item) {
        try {
            super.remove(item);
            // Voided rows skip the panel, since GoToReadyToServe sends nothing for them and no
            // callback would hide it again.
            if (item.OrderDetailStatusID != 5)
                progress_panel.setVisibility(View.VISIBLE);
            // If the context is not an Activity, this cast throws after the row is already gone,
            // and the request below is never sent.
            UiUtils.ShowToast((Activity) context, "Notified To waiter " + item.TableName + " - " + item.Description);
            GoToReadyToServe(item.OrderDetailPortionID, item.OrderID, item.OrderDetailStatusID);
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }


    @Override
    public OrderDetailsViewModel getItem(final int index) {
        // Reads the shared list directly; an index outside 0..size-1 throws
        // IndexOutOfBoundsException.
        return values.get(index);
    }

    /**
     * A new view is inflated on every call and convertView is never reused. If a step throws, the
     * row is returned filled as far as it got.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.orderdetails, parent, false);
            final OrderDetailsViewModel item = values.get(position);
            panelDishDetail = (RelativeLayout) view.findViewById(R.id.panelDishDetail);

            TextView txtmodifiername = (TextView) view.findViewById(R.id.txtmodifiername);

            // Built with a leading comma and null names skipped: modifiers Spicy, null and Extra
            // cheese give ",Spicy,Extra cheese", and no modifiers give an empty string. A null
            // Modifiers list throws here.
            String ModifierName = "";
            for (OrderModifiersViewModel EachModifier : item.Modifiers) {
                if (EachModifier.OrderModifierName != null) {
                    ModifierName = ModifierName + "," + EachModifier.OrderModifierName;
                }
            }

            txtmodifiername.setText(ModifierName);

            TextView txtTable = (TextView) view.findViewById(R.id.txtTable);
            TextView lblVoided = (TextView) view.findViewById(R.id.lblVoided);
            // With no table name the view keeps whatever text the layout gives it.
            if (item.TableName != null) {
                txtTable.setText(item.TableName);
            }

            TextView lblOrderID = (TextView) view.findViewById(R.id.lblOrderID);
            TextView txtDishname = (TextView) view.findViewById(R.id.txtDishname);
            TextView txtTakeAway = (TextView) view.findViewById(R.id.txtTakeAway);
            TextView txtRegular = (TextView) view.findViewById(R.id.txtRegular);
            TextView textView = (TextView) view.findViewById(R.id.textView);
            TextView tvRegCount = (TextView) view.findViewById(R.id.tvRegCount);
            TextView txtOrderDate = (TextView) view.findViewById(R.id.txtOrderDate);
            txtOrderDate.setText(DateUtils.DateConversion(item.OrderCreatedDate));
            txtmodifiername.setTypeface(AppCache.FontQuickRegular);
            txtTable.setTypeface(AppCache.FontQuickRegular);
            txtDishname.setTypeface(AppCache.FontQuickRegular);
            txtRegular.setTypeface(AppCache.FontQuickRegular);
            tvRegCount.setTypeface(AppCache.FontQuickRegular);
            txtOrderDate.setTypeface(AppCache.FontQuickRegular);
            txtTakeAway.setTypeface(AppCache.FontQuickRegular);
            lblOrderID.setTypeface(AppCache.FontQuickRegular);
            // Hidden by default and shown below only for take-away items.
            txtTakeAway.setVisibility(View.GONE);
            Button btnReadyToServe = (Button) view.findViewById(R.id.btnReadyToServe);
            btnReadyToServe.setTypeface(AppCache.IonIcons);


            // The list is disabled and progress shown here. The request's finish callback, or a
            // failure to send it, re-enables the list and hides the progress.
            btnReadyToServe.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    progress_panel.setVisibility(View.VISIBLE);
                    RaiseOnDisable();
                    GoToReadyToServe(item.OrderDetailPortionID, item.OrderID, item.OrderDetailStatusID);
                }

            });

            txtDishname.setText(item.Description);
            txtRegular.setText(item.PortionName);
            tvRegCount.setText(String.valueOf(item.Quantity));
            // A null order number leaves the label with its layout text.
            if (item.OrderID != null) {
                lblOrderID.setText("Order :#" + item.OrderID);
            }

            // IsTakeAway is a nullable Boolean, and null counts as not take-away. Only the inner
            // panel is tinted, so a voided take-away row keeps this tint on its panel inside the
            // grey row set below.
            if (item.IsTakeAway != null && item.IsTakeAway) {
                panelDishDetail.setBackgroundColor(Color.parseColor("#ffcc99"));
                txtTakeAway.setText("TakeAway");
                txtTakeAway.setVisibility(View.VISIBLE);
            }

            // Status 5 marks a voided item: strike through its texts and hide the serve button
            if (item.OrderDetailStatusID == 5) {
                txtTable.setPaintFlags(txtTable.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                lblVoided.setVisibility(View.VISIBLE);
                txtDishname.setPaintFlags(txtDishname.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                txtRegular.setPaintFlags(txtRegular.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                tvRegCount.setPaintFlags(tvRegCount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                txtOrderDate.setPaintFlags(txtOrderDate.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                txtTakeAway.setPaintFlags(txtTakeAway.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                lblOrderID.setPaintFlags(lblOrderID.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                btnReadyToServe.setVisibility(View.GONE);
                view.setBackgroundColor(Color.parseColor("#DCDCDC"));
            }
            return view;

        } catch (Exception ex) {
            Log.e(TAG, "Error while populating controls", ex);
            LogHelper.HandleException(ex);
        }
        // Reached only after an exception; null if inflation itself failed.
        return view;
    }

    /**
     * Does nothing for status 5. Otherwise each call creates its own OrdersFacade, starts the
     * request for this portion and order, and registers the finish listener on that facade.
     */
    public void GoToReadyToServe(int OrderDetailPortionID, int OrderID, int CurrentStatusID) {
        if (CurrentStatusID != 5) {
            try {
                OrdersFacade OrderManager = new OrdersFacade(context);
                OrderManager.GoToReadyToServe(OrderDetailPortionID, OrderID);
                OrderManager.setOnFinishedEventListener(new OnLoadedListener() {
                    @Override
                    public void OnLoaded(EventObject e) {
                        // Casting here requires the context to be a KitchenDisplayActivity. After
                        // its orders are reloaded, the progress panel is hidden and the list
                        // re-enabled, undoing what the serve button did.
                        KitchenDisplayActivity ParentActivity = (KitchenDisplayActivity) context;

                        ParentActivity.LoadKitchenOrders();
                        progress_panel.setVisibility(View.GONE);
                        RaiseOnEnable();
                    }
                });
            } catch (Exception ex) {
                // If starting the request throws, no finish callback will come, so the panel is
                // hidden and the list re-enabled here instead.
                LogHelper.HandleException(ex);
                progress_panel.setVisibility(View.GONE);
                RaiseOnEnable();
            }
        }

    }

}
