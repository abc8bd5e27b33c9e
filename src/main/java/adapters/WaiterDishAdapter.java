/*
 * Lists dishes, each with a count and plus and minus buttons that edit the shared current order in
 * OrderBag directly. Rows are built only when Mode is "ADD"; any other mode returns null for every
 * position. A tap finds the order detail by DishID and changes its Quantity through
 * UpdateOrderCount. It then writes the new count into that row's label and notifies the
 * OnDishClickListener. Every change uses the dish's first portion, DishPortions.get(0), for the
 * portion ID and price, so a dish without portions throws and the error is logged. When no order
 * exists yet, UpdateOrderCount creates one.
 */
package adapters;

import DorlaTec.OnDishClickListener;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import common.AppCache;
import common.OrderBag;

import nordebex.smartdinein.R;

import java.util.ArrayList;
import java.util.EventObject;

import models.DishPortionsModel;
import models.DishesModel;
import models.OrderDetailsViewModel;

import utils.LogHelper;

public class WaiterDishAdapter extends ArrayAdapter<DishesModel> {
    private final Context CurrentContext;
    private final ArrayList<DishesModel> values;
    private final String Mode;
    private OnDishClickListener Watcher;
    int SelectedDishID = 0;
    int SelectedDishPortionId = 1;
    private String TAG = "WaiterDishAdapter";

    public WaiterDishAdapter(Context context, ArrayList<DishesModel> values, String Mode) {
        super(context, R.layout.waiter_dishitemtemplate, values);
        this.CurrentContext = context;
        this.values = values;
        this.Mode = Mode;
        Log.d(TAG, "In Constructor");

    }

    @Override
    public DishesModel getItem(int position) {
        return values.get(position);
    }

    public void setEventListener(OnDishClickListener listener) {
        Watcher = listener;
    }

    /**
     * Sent after the plus handler has changed the order. The event's source is a new Object rather
     * than the dish.
     */
    public void RaiseOnDishPlusClick() {
        final EventObject eObj = new EventObject(new Object());
        if (Watcher != null) {
            Watcher.OnDishplusClick(eObj);
        }
    }

    /**
     * Sent after the minus handler has run, with the same kind of event as the plus case.
     */
    public void RaiseOnDishMinusClick() {
        final EventObject eObj = new EventObject(new Object());
        if (Watcher != null) {
            Watcher.OnDishMinusClick(eObj);
        }
    }

    /**
     * Returns the first detail whose DishID matches, whatever its portion. It returns null when
     * there is no order, no match, or an error during the lookup (the error is logged).
     */
    private OrderDetailsViewModel GetOrderDetail(DishesModel SelectedDish) {
        try {
            if (OrderBag.CurrentOrder != null) {
                for (OrderDetailsViewModel ThatOrderDetail : OrderBag.CurrentOrder.Details) {
                    if (ThatOrderDetail.DishID == SelectedDish.DishID) {
                        return ThatOrderDetail;
                    }
                }
            }
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
        return null;
    }

    private OrderDetailsViewModel CreateOrderDetail(DishesModel SelectedDish) {
        // Uses the first portion and its price with quantity 1; AddOneMoreItemToOrder then
        // overrides the quantity.
        return OrderBag.CreateOrderDetailViewModel(Double.valueOf(SelectedDish.DishPortions.get(0).Price), 1, SelectedDish, SelectedDish.DishPortions.get(0), false, null);
    }

    /**
     * Lowers the count by one. A count of 1 removes the detail through OrderBag.RemoveItemInOrder
     * and shows "0". A higher count is written back through UpdateOrderCount, for example 3
     * becomes 2. A missing detail or a count of 0 leaves the order as it is and shows "0".
     */
    private void RemoveOneItemFromOrder(DishesModel SelectedDish, TextView txtDishCount) {
        try {
            int DishCount = 0;
            // Records the first portion's ID in OrderBag as the selected portion, even when
            // nothing ends up removed.
            OrderBag.SelectedDishPortionId = SelectedDish.DishPortions.get(0).DishPortionID;
            OrderDetailsViewModel SelectedOrderDetail = GetOrderDetail(SelectedDish);
            String Quantity;
            if (SelectedOrderDetail != null) {
                DishCount = SelectedOrderDetail.Quantity;
            }
            if (DishCount != 0) {
                Quantity = "0";
                Integer NewCount = --DishCount;
                Log.d("MyVisit", "DishCount :" + DishCount);
                if (DishCount == 0) {
                    // Quantity holds "0" here, so the removal call receives 0 as its quantity.
                    OrderBag.RemoveItemInOrder(SelectedOrderDetail.OrderDetailID, Integer.valueOf(Quantity));
                    txtDishCount.setText(Quantity);
                } else {
                    Quantity = UpdateOrderCount(SelectedDish, SelectedDish.DishID, SelectedDish.DishPortions.get(0), NewCount, Double.valueOf(SelectedDish.DishPortions.get(0).Price));
                    txtDishCount.setText(Quantity);

                }
                // When an order is still present, the new count is applied again through
                // UpdateOrderCount; its result goes into Quantity but is not shown. When no order
                // is left, the label is forced to "0".
                if (OrderBag.CurrentOrder != null) {
                    Quantity = UpdateOrderCount(SelectedDish, SelectedDish.DishID, SelectedDish.DishPortions.get(0), NewCount, Double.valueOf(SelectedDish.DishPortions.get(0).Price));
                } else {
                    txtDishCount.setText("0");
                }

            } else {
                txtDishCount.setText("0");
            }

        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }

    }

    /**
     * With an order, sets Quantity on the first detail that matches both DishID and portion ID and
     * returns the count as text; with no match it returns null. Without an order, it creates one,
     * adds the dish with its first portion, sets the first detail to Quantity, and returns "1"
     * whatever Quantity was. Exceptions are logged and return null. The Price argument is not
     * read.
     */
    private String UpdateOrderCount(DishesModel ThatDish, int DishID, DishPortionsModel DishPortion, Integer Quantity, Double Price) {
        try {
            if (OrderBag.CurrentOrder != null) {
                for (OrderDetailsViewModel item : OrderBag.CurrentOrder.Details) {
                    if (item.DishID == DishID && item.DishPortionID == DishPortion.DishPortionID) {
                        item.Quantity = Quantity;
                        item.DishPortionID = DishPortion.DishPortionID;
                        return String.valueOf(Quantity);
                    }
                }


            } else {
                // The next lines read OrderBag.CurrentOrder.Details.get(0), so they rely on this
                // constructor or AddItemInOrder having filled the static order. The new instance
                // itself is not kept.
                new OrderBag(CurrentContext);
                OrderBag.AddItemInOrder(ThatDish, ThatDish.DishPortions.get(0), Quantity, false, null);
                OrderDetailsViewModel SelectedOrderDetail = OrderBag.CurrentOrder.Details.get(0);
                SelectedOrderDetail.Quantity = Quantity;
                SelectedOrderDetail.DishPortionID = DishPortion.DishPortionID;
                return "1";
            }

        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
        return null;
    }

    /**
     * Raises the count by one. A dish not yet in an existing order first gets a detail at quantity
     * 0, so its count goes from 0 to 1; an existing detail at 2 goes to 3. With no order at all,
     * the count starts from 0 and UpdateOrderCount creates the order.
     */
    private void AddOneMoreItemToOrder(DishesModel SelectedDish, TextView txtDishCount) {
        int DishCount = 0;
        try {
            OrderDetailsViewModel SelectedOrderDetail = GetOrderDetail(SelectedDish);
            if (SelectedOrderDetail == null) {
                if (OrderBag.CurrentOrder != null) {
                    // The new detail joins the order at 0, so the count below makes it 1.
                    SelectedOrderDetail = CreateOrderDetail(SelectedDish);
                    SelectedOrderDetail.Quantity = 0;
                    OrderBag.CurrentOrder.Details.add(SelectedOrderDetail);
                }
            }

            if (SelectedOrderDetail != null) {
                DishCount = SelectedOrderDetail.Quantity;
            }
            Integer NewCount = ++DishCount;
            String Quantity = UpdateOrderCount(SelectedDish, SelectedDish.DishID, SelectedDish.DishPortions.get(0), NewCount, Double.valueOf(SelectedDish.DishPortions.get(0).Price));
            txtDishCount.setText(Quantity);

        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }

    /**
     * Matches by DishID only and returns the first match's quantity as text. A null result means
     * no order or no match, which getView shows as "0".
     */
    private String GetExisitOrderCount(DishesModel EachDish) {
        if (OrderBag.CurrentOrder != null) {
            for (OrderDetailsViewModel eachitem : OrderBag.CurrentOrder.Details) {
                if (eachitem.DishID == EachDish.DishID) {
                    return String.valueOf(eachitem.Quantity);
                }
            }
            return null;
        } else {
            return null;
        }

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        try {
            final DishesModel item = values.get(position);
            // Only "ADD" mode builds a row; any other mode falls through to the final return null.
            if ("ADD".equals(Mode)) {


                final LayoutInflater inflater = (LayoutInflater) CurrentContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                View view = inflater.inflate(R.layout.waiter_dishitemtemplate, parent, false);

                final TextView tvDishName = (TextView) view.findViewById(R.id.tvDishName);
                tvDishName.setText(item.Description);
                tvDishName.setTypeface(AppCache.FontQuickRegular);
                final TextView lblDishCount = (TextView) view.findViewById(R.id.lblDishCount);
                lblDishCount.setTypeface(AppCache.FontQuickRegular);
                final TextView tvKitchenName = (TextView) view.findViewById(R.id.tvKitchenName);

                final String DishCount = GetExisitOrderCount(item);
                if (DishCount != null) {
                    lblDishCount.setText(DishCount);
                } else {
                    lblDishCount.setText("0");

                }
                tvKitchenName.setText(item.Kitchens.Description);
                tvKitchenName.setTypeface(AppCache.FontQuickRegular);

                Button btnDishMinus = (Button) view.findViewById(R.id.btnDishMinus);
                btnDishMinus.setTypeface(AppCache.IonIcons);
                // The dish is stored in each button's tag and read back on click. Both handlers
                // write to this row's lblDishCount, so the count changes in place without
                // rebuilding the list.
                btnDishMinus.setTag(item);
                btnDishMinus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        DishesModel SelectedDish = (DishesModel) v.getTag();
                        RemoveOneItemFromOrder(SelectedDish, lblDishCount);
                        // The listener is notified after the order change, even when that change
                        // threw and was only logged.
                        RaiseOnDishMinusClick();

                    }
                });
                Button btnDishpluse = (Button) view.findViewById(R.id.btnDishpluse);
                btnDishpluse.setTag(item);
                btnDishpluse.setTypeface(AppCache.FontQuickRegular);
                btnDishpluse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        DishesModel SelectedDish = (DishesModel) v.getTag();
                        AddOneMoreItemToOrder(SelectedDish, lblDishCount);
                        RaiseOnDishPlusClick();
                    }
                });
                return view;
            }


        } catch (Exception ex) {
            Log.e(TAG, "Error while populating controls", ex);
            LogHelper.HandleException(ex);
        }
        return null;
    }

}
