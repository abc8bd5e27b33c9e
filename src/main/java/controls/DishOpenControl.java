/*
 * Collects a free-form dish entry (name, quantity and price) in a dialog and adds it to the shared
 * order held in OrderBag's static state. The constructor inflates the layout and stores the
 * context, dialog and dish before InitControls wires the buttons, because every listener reads
 * those fields. Step buttons change quantity or price by one and never let either drop below zero.
 * Submit parses the fields, passes them to AddOrder, refreshes the cart count on the hosting
 * activity and closes the dialog. CreateOrderDetail and CreateOrderDetailPortion build a detail
 * holding one portion, using the current order and the dish's first portion.
 */
package controls;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import common.AppCache;
import common.AppConstants;
import common.OrderBag;

import nordebex.smartdinein.R;

import java.util.ArrayList;

import models.DishPortionsModel;
import models.DishesModel;
import models.OrderDetailPortionsModel;
import models.OrderDetailsModel;

import screens.WaiterOrderActivity;

import utils.LogHelper;

public class DishOpenControl extends LinearLayout {

    /**
     * The dish this entry is booked against. Its first portion supplies the portion data and
     * receives the entered price, so it must have at least one portion.
     */
    DishesModel ThisDish;
    /**
     * Kept for OrderBag and for the cart refresh, which expects it to be a WaiterOrderActivity.
     */
    Context CurrentContext;
    Dialog ThisDialog;
    Button btnPlusQty, btnMinusQty, btnPlusPrice, btnMinusPrice;

    public DishOpenControl(Context context, Dialog ThisDialog, DishesModel Item) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //Get View
        inflater.inflate(R.layout.open_dish_popup, this);
        this.CurrentContext = context;
        this.ThisDialog = ThisDialog;
        this.ThisDish = Item;

        InitControls();
    }

    private void InitControls() {
        //  Get Input Controls
        final EditText txtDishName = (EditText) findViewById(R.id.txtDishName);
        final EditText txtDishQuantity = (EditText) findViewById(R.id.txtDishQuantity);
        // The quantity takes a whole number and the price a decimal one. Text can still arrive
        // non-numeric, so each step button catches the parse failure, logs it and leaves the
        // field unchanged.
        txtDishQuantity.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        final EditText txtDishPrice = (EditText) findViewById(R.id.txtDishPrice);
        txtDishPrice.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        txtDishName.setTypeface(AppCache.FontQuickRegular);
        txtDishQuantity.setTypeface(AppCache.FontQuickRegular);
        txtDishPrice.setTypeface(AppCache.FontQuickRegular);
        // Button Controls
        btnPlusQty = (Button) findViewById(R.id.btnPlusQty);
        btnMinusQty = (Button) findViewById(R.id.btnMinusQty);
        btnPlusPrice = (Button) findViewById(R.id.btnPlusPrice);
        btnMinusPrice = (Button) findViewById(R.id.btnMinusPrice);
        // Adds one to the quantity, with an empty field counting as 0, so the first press gives
        // "1". At Integer.MAX_VALUE the sum wraps to a negative number and the clamp below resets
        // it to 0.
        this.btnPlusQty.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String InputText = txtDishQuantity.getText().toString();
                    if (InputText.equals("")) {
                        InputText = "0";
                    }
                    Integer InputValue = Integer.parseInt(InputText);
                    InputValue = InputValue + 1;
                    if (InputValue < 0) {
                        InputValue = 0;
                    }
                    txtDishQuantity.setText(InputValue.toString());
                } catch (Exception ex) {
                    LogHelper.HandleException(ex);
                }

            }
        });
        // Subtracts one and clamps at zero, so "0" or an empty field becomes "0" and "3" becomes
        // "2".
        this.btnMinusQty.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String InputText = txtDishQuantity.getText().toString();
                    if (InputText.equals("")) {
                        InputText = "0";
                    }
                    Integer InputValue = Integer.parseInt(InputText);
                    InputValue = InputValue - 1;
                    if (InputValue < 0) {
                        InputValue = 0;
                    }
                    txtDishQuantity.setText(InputValue.toString());
                } catch (Exception ex) {
                    LogHelper.HandleException(ex);
                }
            }
        });
        // Price steps use doubles, so the field is rewritten in Double.toString form: "4" becomes
        // "5.0" and an empty field becomes "1.0".
        this.btnPlusPrice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String InputText = txtDishPrice.getText().toString();
                    if (InputText.equals("")) {
                        InputText = "0";
                    }
                    Double InputValue = Double.parseDouble(InputText);
                    InputValue = InputValue + 1;
                    if (InputValue < 0) {
                        InputValue = 0.0;
                    }
                    txtDishPrice.setText(InputValue.toString());
                } catch (Exception ex) {
                    LogHelper.HandleException(ex);
                }
            }
        });
        // Subtracts one and clamps at zero, so a price of "0.5" becomes "0.0" rather than going
        // negative.
        this.btnMinusPrice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String InputText = txtDishPrice.getText().toString();
                    if (InputText.equals("")) {
                        InputText = "0";
                    }
                    Double InputValue = Double.parseDouble(InputText);
                    InputValue = InputValue - 1;
                    if (InputValue < 0) {
                        InputValue = 0.0;
                    }
                    txtDishPrice.setText(InputValue.toString());
                } catch (Exception ex) {
                    LogHelper.HandleException(ex);
                }
            }
        });
        // Submit
        final Button btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // Only emptiness is checked here. A quantity or price that does not parse is
                // refused with a message and nothing is added.
                if (TextUtils.isEmpty(txtDishName.getText())) {
                    Toast.makeText(getContext(), "Please Enter Dish Name", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(txtDishQuantity.getText())) {
                    Toast.makeText(getContext(), "Please Enter Dish Quantity", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(txtDishPrice.getText())) {
                    Toast.makeText(getContext(), "Please Enter Dish Price", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // Both numbers are parsed while the arguments are evaluated, before
                        // AddOrder runs, so a bad value raises NumberFormatException here.
                        // AddOrder catches its own failures, so the cart refresh and the dismissal
                        // below still happen when adding fails inside it.
                        AddOrder(Double.valueOf(txtDishPrice.getText().toString()), txtDishName.getText().toString(), Integer.valueOf(txtDishQuantity.getText().toString()));
                        TriggerCartCount();
                        ThisDialog.dismiss();
                    } catch (NumberFormatException ex) {
                        Toast.makeText(getContext(), "Invalid Dish Quantity or Price", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
        // Cancel
        final Button btnClose = (Button) findViewById(R.id.btnClose);
        // Closes without touching the order.
        btnClose.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                ThisDialog.dismiss();
            }
        });
    }

    public void AddOrder(Double Price, String Description, Integer Quantity) {
        try {
            // The line total is the price times the quantity, for example 2.5 × 3 = 7.5.
            Double OrderDetailPrice = Price * Quantity;
            // Writes the entered price into the dish's first portion as text, which changes the
            // dish model for anything else that reads it.
            ThisDish.DishPortions.get(0).Price = String.valueOf(Price);

            // When an order exists, OrderBag.CreateNewOrder is called and a detail carrying the
            // line total is appended to CurrentOrder's list. Otherwise the branch below builds
            // OrderBag from the context and adds the item with the quantity.
            if (OrderBag.CurrentOrder != null) {
                OrderBag.CreateNewOrder();
                OrderBag.CurrentOrder.Details.add(OrderBag.CreateOrderDetailViewModel(OrderDetailPrice, Quantity, ThisDish, ThisDish.DishPortions.get(0), false, Description));
            } else {
                // Create fresh order
                new OrderBag(CurrentContext);
                OrderBag.AddItemInOrder(ThisDish, ThisDish.DishPortions.get(0), Quantity, false, Description);
            }
        } catch (Exception ex) {
            // Any failure, including a dish with no portions, is logged and not rethrown, so the
            // caller cannot tell whether the item was added.
            LogHelper.HandleException(ex);
        }
    }

    private void TriggerCartCount() {
        try {
            // The cast throws ClassCastException when the dialog sits in another kind of activity.
            // That exception is caught and logged, and the count is not refreshed.
            WaiterOrderActivity Parent = (WaiterOrderActivity) CurrentContext;
            Parent.TiggerCartCount();
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }

    /**
     * Needs OrderBag.CurrentOrder to be set. If it is null, or the dish has no portions, the
     * exception is logged and null is returned.
     */
    public OrderDetailsModel CreateOrderDetail(String Description, Double Price, Integer Quantity) {
        try {
            OrderDetailsModel ThisOrderDetaILModel = new OrderDetailsModel();
            ThisOrderDetaILModel.Description = Description;

            if (OrderBag.CurrentOrder.Details != null) {
                // The ID is the negated count of existing details: three details give -3, and a
                // null list gives -1.
                ThisOrderDetaILModel.OrderDetailID = (OrderBag.CurrentOrder.Details.size() * -1);
            } else {
                ThisOrderDetaILModel.OrderDetailID = -1;
            }

            ThisOrderDetaILModel.OrderID = OrderBag.CurrentOrder.OrderID;
            ThisOrderDetaILModel.DishID = ThisDish.DishID;
            ThisOrderDetaILModel.Dishes = ThisDish;
            ThisOrderDetaILModel.DishDescription = ThisDish.Description;
            ThisOrderDetaILModel.Price = String.valueOf(Price);
            // Reads the logged-in user from AppCache, so CurrentUser must be set before this runs.
            ThisOrderDetaILModel.CreatedBy = AppCache.CurrentUser.UserID;
            ThisOrderDetaILModel.OrderDetailPortions = new ArrayList<OrderDetailPortionsModel>();
            // The portion is built only after the detail's ID is set and its portion list is
            // created, because CreateOrderDetailPortion copies that ID and derives its own ID from
            // that list's size.
            ThisOrderDetaILModel.OrderDetailPortions.add(CreateOrderDetailPortion(Price, Quantity, ThisDish.DishPortions.get(0), ThisOrderDetaILModel));
            return ThisOrderDetaILModel;

        } catch (Exception ex) {
            LogHelper.HandleException(ex);
            return null;
        }
    }

    /**
     * Builds one portion for OrderDish from the given price, quantity and dish portion, and marks
     * it with the pending status value from AppConstants.
     */
    public OrderDetailPortionsModel CreateOrderDetailPortion(Double Price, Integer Quantity, DishPortionsModel DishPortion, OrderDetailsModel OrderDish) {
        OrderDetailPortionsModel ThisOrderPortionModel = new OrderDetailPortionsModel();

        if (OrderDish.OrderDetailPortions != null) {
            // Derived from the portion count and always negative, as for an unsaved portion. A size
            // of 0 gives -1, and a size of 2 gives -3.
            ThisOrderPortionModel.OrderDetailPortionID = ((OrderDish.OrderDetailPortions.size() + 1) * -1);
        } else {
            ThisOrderPortionModel.OrderDetailPortionID = -1;
        }

        ThisOrderPortionModel.OrderDetailID = OrderDish.OrderDetailID;
        ThisOrderPortionModel.DishPortionID = DishPortion.DishPortionID;
        ThisOrderPortionModel.DishPortions = DishPortion;
        ThisOrderPortionModel.Price = String.valueOf(Price);
        ThisOrderPortionModel.Quantity = Quantity;
        ThisOrderPortionModel.CurrentStatusID = AppConstants.OrderStatus.Pending.value;
        return ThisOrderPortionModel;
    }

}
