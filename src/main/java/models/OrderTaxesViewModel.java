/*
 * View of one tax line: name, percentage, value and ObjectState. OrdersViewModel uses the copy
 * constructor, which copies all four fields, to duplicate its tax list.
 */
package models;

public class OrderTaxesViewModel {
    //Properties
    private static final long serialVersionUID = 81869547L;
    public String TaxName;
    public String TaxPercentage;
    public String TaxValue;
    public int ObjectState;

    public OrderTaxesViewModel() {

    }

    public OrderTaxesViewModel(OrderTaxesViewModel MyOrderTaxesViewModel) {
        TaxPercentage = MyOrderTaxesViewModel.TaxPercentage;
        TaxValue = MyOrderTaxesViewModel.TaxValue;
        TaxName = MyOrderTaxesViewModel.TaxName;
        ObjectState = MyOrderTaxesViewModel.ObjectState;
    }
}
