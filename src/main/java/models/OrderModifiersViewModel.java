/*
 * View of one modifier on an order line: its ID, name, price and ObjectState.
 * OrderDetailsViewModel uses the copy constructor to duplicate its modifier list.
 */
package models;

public class OrderModifiersViewModel {
    // View properties
    public Integer ModifierID;
    public String OrderModifierName;
    public Double OrderModiferPrice;

    public Integer ObjectState;

    public OrderModifiersViewModel() {

    }

    /**
     * Copies all four fields by assignment; the argument must not be null.
     */
    public OrderModifiersViewModel(OrderModifiersViewModel MyOrderModifiersViewModel) {
        ModifierID = MyOrderModifiersViewModel.ModifierID;
        OrderModifierName = MyOrderModifiersViewModel.OrderModifierName;
        OrderModiferPrice = MyOrderModifiersViewModel.OrderModiferPrice;

        ObjectState = MyOrderModifiersViewModel.ObjectState;
    }
}
