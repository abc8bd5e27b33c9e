/*
 * Flattened view of an order with customer, table, amounts as Doubles, current status, its detail
 * lines and its tax lines. The copy constructor makes a deep copy of both lists: each detail is
 * rebuilt through OrderDetailsViewModel's copy constructor, which also copies that detail's
 * modifiers, and each tax through OrderTaxesViewModel's, so edits to the copy's lists never reach
 * the source order.
 */
package models;

import java.util.ArrayList;

public class OrdersViewModel {
    //Properties
    private static final long serialVersionUID = 14668499L;
    //Primary Key
    public Integer OrderID;
    public Integer RestaurantID;
    public Integer WaiterID;
    public Integer CreatedBy;
    public String CreatedDate;
    public String Customername;
    public String PhoneNo;
    public String ShippingAddress;
    public Integer RestaurantTableID;
    public String TableName;
    public Double Price;
    public Double GradTotal;
    public String Remarks;
    public Integer CurrentStatusID;
    public String CurrentStatusName;
    public ArrayList<OrderDetailsViewModel> Details;
    public ArrayList<OrderTaxesViewModel> Taxes;

    public Integer ObjectState;

    /**
     * Every field starts null, including Details and Taxes, which stay null until assigned.
     */
    public OrdersViewModel() {

    }

    /**
     * The argument must be non-null; scalar and String fields are assigned directly.
     */
    public OrdersViewModel(OrdersViewModel MyOrdersViewModel) {
        OrderID = MyOrdersViewModel.OrderID;
        RestaurantID = MyOrdersViewModel.RestaurantID;
        WaiterID = MyOrdersViewModel.WaiterID;
        CreatedBy = MyOrdersViewModel.CreatedBy;
        CreatedDate = MyOrdersViewModel.CreatedDate;
        RestaurantTableID = MyOrdersViewModel.RestaurantTableID;
        Price = MyOrdersViewModel.Price;
        GradTotal = MyOrdersViewModel.GradTotal;
        Remarks = MyOrdersViewModel.Remarks;
        CurrentStatusID = MyOrdersViewModel.CurrentStatusID;
        TableName = MyOrdersViewModel.TableName;
        CurrentStatusName = MyOrdersViewModel.CurrentStatusName;
        Customername = MyOrdersViewModel.Customername;
        PhoneNo = MyOrdersViewModel.PhoneNo;
        ShippingAddress = MyOrdersViewModel.ShippingAddress;
        // A new list is always made, so a null or empty source list gives an empty one, not null.
        Details = new ArrayList<>();

        if (MyOrdersViewModel.Details != null && MyOrdersViewModel.Details.size() > 0) {
            for (OrderDetailsViewModel EachOrderDetailsViewModel : MyOrdersViewModel.Details) {
                Details.add(new OrderDetailsViewModel(EachOrderDetailsViewModel));
            }
        }

        // Same rule for taxes: a fresh list that is empty when the source has none.
        Taxes = new ArrayList<>();

        if (MyOrdersViewModel.Taxes != null && MyOrdersViewModel.Taxes.size() > 0) {
            for (OrderTaxesViewModel EachOrderTaxesViewModel : MyOrdersViewModel.Taxes) {
                Taxes.add(new OrderTaxesViewModel(EachOrderTaxesViewModel));
            }
        }
        ObjectState = MyOrdersViewModel.ObjectState;
    }

}
