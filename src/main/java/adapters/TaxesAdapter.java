package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import common.AppCache;

import nordebex.smartdinein.R;

import java.util.List;

import models.OrderTaxesViewModel;

import utils.LogHelper;

/**
 * One row per tax, showing its name and its value.
 */
public class TaxesAdapter extends ArrayAdapter<OrderTaxesViewModel> {
    private final Context context;
    private final List<OrderTaxesViewModel> values;

    public TaxesAdapter(Context context, List<OrderTaxesViewModel> objects) {
        super(context, R.layout.taxesitem_template, objects);
        this.context = context;
        this.values = objects;
    }


    @Override
    public OrderTaxesViewModel getItem(int position) {
        return values.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = null;
        try {
            final LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.taxesitem_template, parent, false);
            final OrderTaxesViewModel item = values.get(position);
            TextView lblTaxName = (TextView) rowView.findViewById(R.id.lblTaxName);
            TextView lblTaxValue = (TextView) rowView.findViewById(R.id.lblTaxValue);
            lblTaxName.setText(item.TaxName);
            lblTaxName.setTypeface(AppCache.FontQuickRegular);
            // TaxValue is a string parsed as a double. A null or non-numeric value throws, the
            // catch below logs it, and the row is still shown with its value left blank. A
            // numeric value is passed to AppCache.round with 2 places.
            lblTaxValue.setText(AppCache.round(Double.parseDouble(item.TaxValue), 2));
            lblTaxValue.setTypeface(AppCache.FontQuickRegular);
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
        return rowView;
    }
}
