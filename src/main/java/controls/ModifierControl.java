/*
 * Lets a user edit one dish's lines in the current order, which is held in OrderBag's static
 * state: choosing a portion with radio buttons, showing modifiers in a horizontal list, toggling
 * take-away, changing quantity and adding further customization lines of the same dish. The
 * constructor inflates the layout and, when a dish is given, runs InitControls to wire the views
 * and then LoadData. LoadData finds the line to edit, builds portions and modifiers, and redraws
 * the list of this dish's lines. The edited line is held in SelectedOrderDetail and in the static
 * OrderBag.SelectOrderDetailId and OrderBag.SelectedDishPortionId, which many methods both read
 * and overwrite, so the order of calls decides which line and portion are used. A listener set
 * through setEventListener receives close events and dish-count-change events, and
 * LoadCustomizedOrders raises a count event every time it runs.
 */
package controls;

import DorlaTec.OnDeleteDishListener;
import DorlaTec.OnModifierListener;

import adapters.WaiterCartAdapter;
import adapters.WaiterDishModifierAdapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import common.AppCache;
import common.OrderBag;

import nordebex.smartdinein.R;

import java.util.ArrayList;
import java.util.EventObject;

import models.DishPortionsModel;
import models.DishesModel;
import models.OrderDetailPortionsModel;
import models.OrderDetailsViewModel;

import utils.LogHelper;
import utils.UiUtils;

/**
 * Inflates modifier_control into itself, so every findViewById call below searches that layout's
 * views under this panel.
 */
public class ModifierControl extends LinearLayout {
    /**
     * The dish being edited; its DishPortions list must hold at least one entry, because
     * LoadOrderDetail and AddNewCustomization read index 0.
     */
    DishesModel SelectedDish;

    /**
     * The order line being edited; CheckExistingQuantity, SelectedItem, AddNewCustomization,
     * LoadOrderDetail and list taps all reassign it.
     */
    OrderDetailsViewModel SelectedOrderDetail;
    Context CurrentContext;
    TextView lblPortions;
    TextView lblModifiers;
    TextView txtSavedCustomizationsHeader;
    ListView lvOrderModifiers;
    RecyclerView grvModifiers;
    GridView grvDishPortion;
    Button btnAddNewOrderCustomization;
    Button btnADD;
    Button btnMinus;
    Button btncloseModifierPopup;
    TextView lblPortionsIcon;
    TextView lblModifiersIcon;
    TextView txtSavedCustomizationsIcon;
    TextView DishText;
    LinearLayout pnlModifiers;
    TextView tvDishCount;
    CheckBox chkIsTakeAway;
    /**
     * The dialog hosting this panel; it is dismissed on the close button, or when removing a
     * quantity leaves no line to show.
     */
    Dialog ThisDialog;
    /**
     * Replaced by a new adapter on every LoadCustomizedOrders call.
     */
    WaiterCartAdapter WaiterCarAdapter;
    TextView txtDishName;
    /**
     * Stays null until setEventListener is called; while null, both Raise methods create the event
     * and then drop it.
     */
    private OnModifierListener Watcher;


    public ModifierControl(Context CurrentContext, DishesModel SelectedDish, OrderDetailsViewModel SelectedOrderDetail, Dialog dialog) {
        super(CurrentContext);
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.modifier_control, this);
        this.SelectedOrderDetail = SelectedOrderDetail;
        this.CurrentContext = CurrentContext;
        this.SelectedDish = SelectedDish;
        ThisDialog = dialog;
        // Without a dish no view is looked up or loaded, so the panel stays blank and every view
        // field stays null.
        if (SelectedDish != null) {
            InitControls();
            LoadData();
        }
    }

    public void setEventListener(OnModifierListener listener) {
        Watcher = listener;
    }

    public void RaiseOnClose() {
        // The event's source is a new Object rather than this panel, so a listener can't tell from
        // the event which panel sent it.
        EventObject eObj = new EventObject(new Object());
        if (Watcher != null) {
            Watcher.OnClose(eObj);
        }
    }

    public void RaiseOnDishCountChange() {
        EventObject eObj = new EventObject(new Object());
        if (Watcher != null) {
            Watcher.OnDishCountChange(eObj);
        }
    }


    /**
     * Runs once from the constructor, before LoadData. Any failed lookup or cast is logged, and
     * the wiring after that point is skipped.
     */
    private void InitControls() {
        try {
            txtDishName = (TextView) findViewById(R.id.tvDishName);
            lvOrderModifiers = (ListView) findViewById(R.id.lvOrderModifiers);
            btncloseModifierPopup = (Button) findViewById(R.id.btnClose);
            btnAddNewOrderCustomization = (Button) findViewById(R.id.btnAddNewOrderCustomization);
            btnADD = (Button) findViewById(R.id.btnaddDish);
            btnMinus = (Button) findViewById(R.id.btnMinusDish);
            DishText = (TextView) findViewById(R.id.tvDishName);
            tvDishCount = (TextView) findViewById(R.id.tvDishCount);
            lblPortions = (TextView) findViewById(R.id.lblPortions);
            lblModifiers = (TextView) findViewById(R.id.lblModifiers);
            txtSavedCustomizationsHeader = (TextView) findViewById(R.id.txtSavedCustomizationsHeader);
            txtSavedCustomizationsIcon = (TextView) findViewById(R.id.txtSavedCustomizationsIcon);
            lblPortionsIcon = (TextView) findViewById(R.id.lblPortionsIcon);
            lblModifiersIcon = (TextView) findViewById(R.id.lblModifiersIcon);
            btnAddNewOrderCustomization = (Button) findViewById(R.id.btnAddNewOrderCustomization);
            chkIsTakeAway = (CheckBox) findViewById(R.id.chkIsTakeAway);
            chkIsTakeAway = (CheckBox) findViewById(R.id.chkIsTakeAway);
            grvModifiers = (RecyclerView) findViewById(R.id.grvModifiers);
            grvDishPortion = (GridView) findViewById(R.id.grvDishPortion);
            pnlModifiers = (LinearLayout) findViewById(R.id.pnlModifiers);

            DishText.setTypeface(AppCache.FontQuickRegular);

            chkIsTakeAway.setTypeface(AppCache.FontQuickRegular);
            lblPortions.setTypeface(AppCache.FontQuickRegular);
            lblModifiers.setTypeface(AppCache.FontQuickRegular);
            txtSavedCustomizationsHeader.setTypeface(AppCache.FontQuickRegular);
            txtSavedCustomizationsIcon.setTypeface(AppCache.IonIcons);
            lblPortionsIcon.setTypeface(AppCache.IonIcons);
            lblModifiersIcon.setTypeface(AppCache.IonIcons);
            btnAddNewOrderCustomization.setTypeface(AppCache.FontQuickRegular);
            tvDishCount.setTypeface(AppCache.FontQuickRegular);

            // The tap handler is attached before the list has an adapter; LoadCustomizedOrders
            // supplies the adapter later.
            RegisterOrderModifiersEvents();
            UiUtils.SetNordebexButton(CurrentContext, btnAddNewOrderCustomization);
            UiUtils.SetNordebexButton(CurrentContext, btncloseModifierPopup);

            btncloseModifierPopup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The dialog is dismissed before the listener is told, so the listener
                        // sees the dialog already closed.
                        ThisDialog.dismiss();
                        RaiseOnClose();
                    } catch (Exception ex) {
                        LogHelper.HandleException(ex);
                    }
                }
            });
            btnAddNewOrderCustomization.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Adds a quantity-1 line with the first portion and points both static ids
                        // at it. LoadData then resolves that line through SelectOrderDetailId, and
                        // the list and count are refreshed once more after that.
                        AddNewCustomization();
                        OrderBag.SelectOrderDetailId = SelectedOrderDetail.OrderDetailID;
                        OrderBag.SelectedDishPortionId = SelectedOrderDetail.DishPortionID;
                        LoadData();
                        LoadCustomizedOrders(SelectedDish.DishID);
                        RaiseOnDishCountChange();
                    } catch (Exception ex) {
                        LogHelper.HandleException(ex);
                    }


                }
            });
            btnMinus.setTypeface(AppCache.LinearIcons);
            btnADD.setTypeface(AppCache.LinearIcons);
            btnADD.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        AddOneMoreItemToOrder();

                    } catch (Exception ex) {
                        LogHelper.HandleException(ex);

                    }
                }
            });


            btnMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        RemoveOneItemFromOrder();

                    } catch (Exception ex) {
                        LogHelper.HandleException(ex);

                    }
                }
            });
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }

    /**
     * Decrements the edited line's quantity. For example, 3 becomes 2, which is written back and
     * shown as " x 2". At 1 the line is removed from the order instead, and the first remaining
     * line of the same dish is selected, or the dialog closes if there is none.
     */
    private void RemoveOneItemFromOrder() {
        try {


            int DishCount = CheckExistingQuantity(SelectedOrderDetail);

            Log.d("MyVisit", "Minus :" + DishCount);
            // A quantity of 0 returns 0 here, which is also the result when no portion matches or
            // an exception occurs; in all these cases nothing changes.
            if (DishCount != 0) {
                String Quantity = "0";
                DishCount--;
                Log.d("MyVisit", "DishCount :" + DishCount);
                if (DishCount == 0) {
                    Log.d("MyVisit", "DishCount :" + DishCount);
                    // On this branch Quantity still holds "0", so 0 is the number passed to
                    // RemoveItemInOrder.
                    OrderBag.RemoveItemInOrder(SelectedOrderDetail.OrderDetailID, Integer.valueOf(Quantity));
                    if (OrderBag.CurrentOrder != null) {

                        if (OrderBag.CurrentOrder.Details.size() != 0) {

                            OrderDetailsViewModel nxtItem = null;
                            Boolean flg = false;
                            // Takes the first line in the order whose DishID equals the removed
                            // line's dish, in the order's own list order.
                            for (OrderDetailsViewModel item : OrderBag.CurrentOrder.Details) {
                                if (item.DishID.equals(SelectedOrderDetail.DishID)) {

                                    nxtItem = item;
                                    break;
                                }
                            }
                            if (nxtItem != null) {
                                SelectedItem(nxtItem);
                            } else {

                                flg = true;
                                ThisDialog.dismiss();
                                RaiseOnClose();
                            }

                        }


                    }
                } else {

                    Quantity = AddOrderDetailPortion(DishCount);
                    txtDishName.setText(SelectedDish.Description);
                    tvDishCount.setText(" x " + Quantity);
                }
                Log.d("MyVisit", "Minus Quantity:" + Quantity);

                // Checked again after either branch so that an order left null or empty always
                // closes the panel.
                if (OrderBag.CurrentOrder == null) {
                    ThisDialog.dismiss();
                    RaiseOnClose();
                } else if (OrderBag.CurrentOrder.Details.size() == 0) {
                    ThisDialog.dismiss();
                    RaiseOnClose();
                }
                LoadCustomizedOrders(SelectedDish.DishID);
            }
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }

    /**
     * Makes nxtItem the edited line and copies its portion into the static portion id. The labels
     * and enabled state are updated, but OrderBag.SelectOrderDetailId is left unchanged.
     */
    private void SelectedItem(OrderDetailsViewModel nxtItem) {
        SelectedOrderDetail = nxtItem;
        OrderBag.SelectedDishPortionId = nxtItem.DishPortionID;
        txtDishName.setText(SelectedDish.Description);
        tvDishCount.setText(" x " + nxtItem.Quantity);
        DisableOrders();
    }

    /**
     * Increments the quantity. For example, a line of 2 becomes 3: AddOrderDetailPortion writes 3,
     * and " x 3" is shown.
     */
    private void AddOneMoreItemToOrder() {
        try {
            int DishCount = CheckExistingQuantity(SelectedOrderDetail);
            DishCount++;
            String Quantity = AddOrderDetailPortion(DishCount);
            txtDishName.setText(SelectedDish.Description);
            tvDishCount.setText(" x " + Quantity);
            LoadCustomizedOrders(SelectedDish.DishID);
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }

    }

    /**
     * Adds a new line for the dish through OrderBag.AddItemInOrder, using the first portion and
     * quantity 1, and makes it the edited line.
     */
    private void AddNewCustomization() {
        try {


            OrderDetailPortionsModel NewPortion = new OrderDetailPortionsModel();
            OrderDetailsViewModel newOrderDetail = OrderBag.AddItemInOrder(SelectedDish, SelectedDish.DishPortions.get(0), 1, false, null);
            SelectedOrderDetail = newOrderDetail;
            if (OrderBag.SelectedDishPortionId == -2) {
                OrderBag.SelectedDishPortionId = SelectedDish.DishPortions.get(0).DishPortionID;
            }
            // Both static ids end up pointing at the new line, so later lookups in LoadOrderDetail
            // and CheckExistingQuantity resolve to it.
            OrderBag.SelectOrderDetailId = SelectedOrderDetail.OrderDetailID;
            OrderBag.SelectedDishPortionId = SelectedOrderDetail.DishPortionID;
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }

    /**
     * A line whose OrderDetailID is positive is locked: the modifier list, the plus and minus
     * buttons, and the portion radios are disabled and the buttons greyed. A line with an ID of 0
     * or less gets them enabled, with the accent colour.
     */
    private void DisableOrders() {
        try {
            if (SelectedOrderDetail.OrderDetailID > 0) {
                grvModifiers.setEnabled(false);
                btnADD.setEnabled(false);
                btnADD.setTextColor(Color.GRAY);
                btnMinus.setEnabled(false);
                btnMinus.setTextColor(Color.GRAY);
                DisableRadioButton();
            } else {
                DisableRadioButton();
                grvModifiers.setEnabled(true);
                btnADD.setEnabled(true);
                btnADD.setTextColor(Color.parseColor("#ffaa00"));
                btnMinus.setEnabled(true);
                btnMinus.setTextColor(Color.parseColor("#ffaa00"));
            }
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }

    /**
     * LoadOrderDetail must run first, because the portions, modifiers, DisableOrders and the
     * quantity read all use the SelectedOrderDetail it resolves.
     */
    private void LoadData() {
        try {
            LoadOrderDetail();
            LoadPortions();
            LoadModifiers();
            DisableOrders();
            LoadCustomizedOrders(SelectedDish.DishID);
            String Quantity = String.valueOf(CheckExistingQuantity(SelectedOrderDetail));
            DishText.setText(SelectedDish.Description);
            tvDishCount.setText(" x " + Quantity);

            // The listener is attached before the saved state is restored below. If that restore
            // changes the box, it fires this listener, which writes IsTakeAway back to the line
            // and refreshes the list. Each LoadData call replaces the listener.
            chkIsTakeAway.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    SelectedOrderDetail.IsTakeAway = isChecked;

                    UpdateCurrentOrder(SelectedOrderDetail);
                    LoadCustomizedOrders(SelectedDish.DishID);
                }
            });


            // IsTakeAway is a boxed value that may be null; null shows as unchecked.
            if (SelectedOrderDetail.IsTakeAway != null) {
                chkIsTakeAway.setChecked(SelectedOrderDetail.IsTakeAway);
            } else {
                chkIsTakeAway.setChecked(false);
            }
            // A table name containing "take away" (a case-sensitive match) overrides the state
            // restored just above: it forces take-away on and locks the box. Any other table keeps
            // the detail's own choice.
            if (AppCache.TableNo.contains("take away")) {
                chkIsTakeAway.setChecked(true);
                chkIsTakeAway.setEnabled(false);
            } else {
                chkIsTakeAway.setEnabled(true);
            }
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }

    }


    /**
     * Applies the same positive-ID rule as DisableOrders to each radio button one by one, since
     * disabling a RadioGroup does not disable its children.
     */
    private void DisableRadioButton() {
        RadioGroup radioPortionGroup = (RadioGroup) findViewById(R.id.rdoModifierGrpPortions);
        int PortionCount = radioPortionGroup.getChildCount();

        for (int i = 0; i < PortionCount; i++) {
            View Button = radioPortionGroup.getChildAt(i);
            if (SelectedOrderDetail.OrderDetailID > 0) {
                Button.setEnabled(false);
            } else {
                Button.setEnabled(true);
            }

        }
    }

    /**
     * Finds the line to edit. A given line is kept. With no order, one is created holding the
     * first portion at quantity 1, and its first detail is taken. Otherwise the code looks for a
     * line of this dish whose ID matches SelectOrderDetailId, then for any line of this dish, and
     * finally adds a new customization.
     */
    private void LoadOrderDetail() {
        try {


            if (SelectedOrderDetail == null) {
                if (OrderBag.CurrentOrder == null) {
                    // CurrentOrder.Details is read right after this constructor and
                    // AddItemInOrder, so one of those two calls must create CurrentOrder.
                    OrderBag order = new OrderBag(CurrentContext);
                    OrderBag.AddItemInOrder(SelectedDish, SelectedDish.DishPortions.get(0), 1, false, null);
                    SelectedOrderDetail = OrderBag.CurrentOrder.Details.get(0);
                    OrderBag.SelectedDishPortionId = SelectedOrderDetail.DishPortionID;
                    int quantity = CheckExistingQuantity(SelectedOrderDetail);
                } else {
                    for (OrderDetailsViewModel item : OrderBag.CurrentOrder.Details) {
                        if (item.DishID == SelectedDish.DishID) {
                            // When more than one line matches, the last match in the list wins.
                            if (item.OrderDetailID == OrderBag.SelectOrderDetailId) {
                                SelectedOrderDetail = item;
                            }
                        }
                    }
                    if (SelectedOrderDetail == null) {

                        OrderDetailsViewModel ExistOrderDetail = OrderBag.GetOrderDetailsByDishID(SelectedDish.DishID);
                        if (ExistOrderDetail != null) {
                            SelectedOrderDetail = ExistOrderDetail;
                            OrderBag.SelectedDishPortionId = SelectedOrderDetail.DishPortionID;
                        }
                    }
                    if (SelectedOrderDetail == null) {
                        AddNewCustomization();
                    }
                }
            } else {
                UpdateCurrentOrder(SelectedOrderDetail);

            }
            // By this point SelectedOrderDetail must be non-null; otherwise this line throws, and
            // the exception is logged.
            OrderBag.SelectOrderDetailId = SelectedOrderDetail.OrderDetailID;
            LoadCustomizedOrders(SelectedDish.DishID);
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }

    /**
     * Builds the portion radio buttons only when the group is empty. On later calls it only
     * re-checks the button for the line's portion, so the change listener is attached once.
     */
    private void LoadPortions() {
        try {


            final RadioGroup radioPortionGroup = (RadioGroup) findViewById(R.id.rdoModifierGrpPortions);
            radioPortionGroup.setOrientation(LinearLayout.HORIZONTAL);
            if (SelectedOrderDetail.OrderDetailID > 0) {
                radioPortionGroup.setEnabled(false);
            }
            int PortionCount = radioPortionGroup.getChildCount();
            if (PortionCount == 0) {


                for (int i = 0; i < SelectedDish.DishPortions.size(); i++) {
                    RadioButton radioButton = new RadioButton(CurrentContext);
                    radioButton.setTypeface(AppCache.FontQuickRegular);
                    // Both the tag and the view ID are the DishPortionID, so the checked ID can be
                    // mapped back to a portion and its tag unboxed into the static portion id.
                    radioButton.setTag(SelectedDish.DishPortions.get(i).DishPortionID);
                    radioButton.setText(SelectedDish.DishPortions.get(i).Portions.Description);
                    radioButton.setId(SelectedDish.DishPortions.get(i).DishPortionID);
                    if (OrderBag.CurrentOrder != null) {
                        if (SelectedOrderDetail != null) {
                            if (SelectedOrderDetail.DishPortionID == SelectedDish.DishPortions.get(i).DishPortionID) {
                                radioButton.setChecked(true);
                                OrderBag.SelectedDishPortionId = SelectedOrderDetail.DishPortionID;
                            }

                        } else {
                            // With no line to match, the first portion is checked by default, and
                            // the same happens when there is no order.
                            radioButton.setChecked((i == 0));
                        }
                    } else {
                        radioButton.setChecked((i == 0));

                    }
                    RadioGroup.LayoutParams buttonParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    radioPortionGroup.addView(radioButton, buttonParams);


                }


                radioPortionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // The checked ID is looked up under this panel; this works because each
                        // button's ID was set to its DishPortionID.
                        RadioButton ThatButton = (RadioButton) findViewById(radioPortionGroup.getCheckedRadioButtonId());


                        OrderBag.SelectedDishPortionId = (int) ThatButton.getTag();

                        // Copies the chosen portion onto the line, along with that portion's price
                        // and name from the matching DishPortions entry.
                        SelectedOrderDetail.DishPortionID = OrderBag.SelectedDishPortionId;


                        for (DishPortionsModel item : SelectedDish.DishPortions) {
                            if (item.DishPortionID == OrderBag.SelectedDishPortionId) {
                                SelectedOrderDetail.OrderPortionPrice = Double.valueOf(item.Price);
                                SelectedOrderDetail.PortionName = item.Portions.Description;
                                // The list is redrawn once for each detail in the order whose ID
                                // equals the edited line's ID.
                                for (OrderDetailsViewModel ThisOrderDetail : OrderBag.CurrentOrder.Details) {
                                    if (ThisOrderDetail.OrderDetailID == SelectedOrderDetail.OrderDetailID) {

                                        OrderDetailsViewModel ExistOrder = SelectedOrderDetail;
                                        LoadCustomizedOrders(SelectedDish.DishID);
                                    }
                                }
                            }

                        }

                    }
                });
            } else {
                // On later loads, checking the matching button fires the group listener above,
                // which again writes that portion's ID, price and name onto the line.
                for (int j = 0; j < radioPortionGroup.getChildCount(); j++) {


                    RadioButton ThisButton = (RadioButton) radioPortionGroup.getChildAt(j);
                    int ThisDishPortionID = (int) ThisButton.getTag();
                    if (ThisDishPortionID == SelectedOrderDetail.DishPortionID) {
                        ThisButton.setChecked(true);

                    }
                }
            }
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }


    /**
     * Shows the dish's modifiers in a horizontal RecyclerView, through an adapter that is given
     * the dish, the edited line and this panel. The whole modifier panel is hidden when the dish
     * has no modifier group, or when the group's modifier list is null.
     */
    private void LoadModifiers() {
        try {


            // create layout manager
            grvModifiers = (RecyclerView) findViewById(R.id.grvModifiers);
            LinearLayoutManager HozLayoutManager = new LinearLayoutManager(CurrentContext, LinearLayoutManager.HORIZONTAL, false);

            grvModifiers.setLayoutManager(HozLayoutManager);
            grvModifiers.setItemAnimator(new DefaultItemAnimator());
            grvModifiers.setHasFixedSize(true);

            if (SelectedDish.ModifierGroups != null) {

                if (SelectedDish.ModifierGroups.Modifiers != null) {


                    WaiterDishModifierAdapter waiterModifierAdapter = new WaiterDishModifierAdapter(CurrentContext, SelectedDish.ModifierGroups.Modifiers, SelectedDish, SelectedOrderDetail, ModifierControl.this);
                    grvModifiers.setAdapter(waiterModifierAdapter);

                } else {
                    pnlModifiers.setVisibility(GONE);
                }

            } else {
                pnlModifiers.setVisibility(GONE);
            }
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }


    /**
     * Has side effects: it makes the argument the edited line and, if the static portion id is -2,
     * copies the line's portion into it. It then writes the dish portion matching the static id,
     * and that portion's price, onto the line and returns the line's quantity. For example, with a
     * static id of 7, portions [5, 7] and a line quantity of 2, it writes portion 7 and its price
     * and returns 2; with no matching portion it returns 0.
     */
    public int CheckExistingQuantity(OrderDetailsViewModel SelectedOrderDetails) {
        try {


            int Quantity = 0;
            SelectedOrderDetail = SelectedOrderDetails;

            if (OrderBag.SelectedDishPortionId == -2) {
                OrderBag.SelectedDishPortionId = SelectedOrderDetail.DishPortionID;
            }
            for (int j = 0; j < SelectedDish.DishPortions.size(); j++) {
                Log.d("MyVisit", "OrderBag.SelectedDishPortionId :" + OrderBag.SelectedDishPortionId);
                if (SelectedDish.DishPortions.get(j).DishPortionID == OrderBag.SelectedDishPortionId) {
                    OrderDetailsViewModel ExistOrder = SelectedOrderDetails;
                    ExistOrder.DishPortionID = OrderBag.SelectedDishPortionId;
                    ExistOrder.OrderPortionPrice = Double.valueOf(SelectedDish.DishPortions.get(j).Price);
                    Quantity = Integer.valueOf(ExistOrder.Quantity);

                    ExistOrder = UpdateCurrentOrder(ExistOrder);
                }

            }
            return Quantity;
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
            return 0;
        }
    }

    private OrderDetailsViewModel UpdateCurrentOrder(OrderDetailsViewModel ExistOrder) {
        try {


            if (OrderBag.CurrentOrder != null) {

                for (OrderDetailsViewModel item : OrderBag.CurrentOrder.Details) {
                    if (item.OrderDetailID.equals(ExistOrder.OrderDetailID)) {
                    }

                }

            }


        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
        return null;
    }

    /**
     * For the dish portion matching the static portion id, writes that portion, its price and
     * DishCount onto the edited line. It then returns the quantity read back through
     * CheckExistingQuantity as text, or null when no portion matches or an exception occurs.
     */
    private String AddOrderDetailPortion(int DishCount) {
        try {


            for (int i = 0; i < SelectedDish.DishPortions.size(); i++) {
                if (SelectedDish.DishPortions.get(i).DishPortionID == OrderBag.SelectedDishPortionId) {
                    if (SelectedOrderDetail != null) {
                        SelectedOrderDetail.DishPortionID = OrderBag.SelectedDishPortionId;
                        SelectedOrderDetail.OrderPortionPrice = Double.valueOf(SelectedDish.DishPortions.get(i).Price);
                        SelectedOrderDetail.Quantity = DishCount;
                    } else {

                        SelectedOrderDetail.Quantity = DishCount;
                    }

                    for (OrderDetailsViewModel item : OrderBag.CurrentOrder.Details) {
                        if (item.OrderDetailID == SelectedOrderDetail.OrderDetailID) {
                        }
                    }
                    return String.valueOf(CheckExistingQuantity(SelectedOrderDetail));


                }

            }
            return null;
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
            return null;
        }
    }

    /**
     * Raises the dish-count event before anything else, even when the list ends up hidden. It
     * shows only this dish's lines, rebuilding the adapter each time, and the adapter's delete
     * event calls this method again.
     */
    public void LoadCustomizedOrders(int DishId) {
        try {

            lvOrderModifiers.setVisibility(View.VISIBLE);
            RaiseOnDishCountChange();

            if (OrderBag.CurrentOrder != null) {
                if (OrderBag.CurrentOrder.Details.size() != 0) {
                    lvOrderModifiers.setDivider(null);
                    // No empty-state view is passed to the adapter.
                    TextView txtempty = null;
                    ArrayList<OrderDetailsViewModel> Bindable = GetDataForThisDish(DishId);

                    if (Bindable != null) {


                        // When exactly one line of the dish remains it becomes the edited line;
                        // with several lines the current selection is left as it is.
                        if (Bindable.size() == 1) {
                            SelectedItem(Bindable.get(0));
                        }

                    }

                    WaiterCarAdapter = new WaiterCartAdapter(CurrentContext, Bindable, txtempty);
                    WaiterCarAdapter.setEventListener(new OnDeleteDishListener() {
                        @Override
                        public void OnDelete(EventObject e) {
                            LoadCustomizedOrders(SelectedDish.DishID);
                        }
                    });

                    WaiterCarAdapter.notifyDataSetChanged();
                    // Runs after the possible reselection above, so the enabled state matches the
                    // line that is now edited.
                    DisableOrders();
                    lvOrderModifiers.setAdapter(WaiterCarAdapter);


                } else {
                    lvOrderModifiers.setVisibility(GONE);
                }
            } else {
                lvOrderModifiers.setVisibility(GONE);
            }
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }

    }

    /**
     * Tapping a listed line makes it the edited line, points both static ids at it, and reloads
     * the whole panel through LoadData. The item is cast to OrderDetailsViewModel, which matches
     * the list the cart adapter is built from.
     */
    private void RegisterOrderModifiersEvents() {
        try {


            lvOrderModifiers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {


                        OrderDetailsViewModel TappedDetail = (OrderDetailsViewModel) lvOrderModifiers.getItemAtPosition(position);

                        SelectedOrderDetail = TappedDetail;
                        OrderBag.SelectOrderDetailId = TappedDetail.OrderDetailID;
                        OrderBag.SelectedDishPortionId = TappedDetail.DishPortionID;
                        LoadData();
                    } catch (Exception ex) {
                        LogHelper.HandleException(ex);

                    }

                }
            });
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }

    @NonNull
    private ArrayList<OrderDetailsViewModel> GetDataForThisDish(int DishId) {
        try {
            ArrayList<OrderDetailsViewModel> BindableModels = new ArrayList<>();
            for (OrderDetailsViewModel ThisDetailModel : OrderBag.CurrentOrder.Details) {
                {
                    if (ThisDetailModel.DishID == DishId) {
                        BindableModels.add(ThisDetailModel);

                    }
                }

            }
            return BindableModels;
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
            return null;
        }
    }
}
