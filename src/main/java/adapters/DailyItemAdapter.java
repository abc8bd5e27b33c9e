/*
 * Binds daily sales report lines to rows that show description, quantity and price in a cached
 * font. Each call inflates a new row without reusing convertView and fills only the fields that
 * hold a value. Errors are logged and give a null row.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import common.AppCache;

import nordebex.smartdinein.R;

import java.math.BigDecimal;
import java.util.List;

import models.DailySalesReportModel;

import utils.LogHelper;

public class DailyItemAdapter extends ArrayAdapter<DailySalesReportModel>
{
    private final Context context;
    private final List<DailySalesReportModel> values;

    public DailyItemAdapter(Context context, List<DailySalesReportModel> objects)
    {
        super(context, R.layout.report_itemtemplate, objects);
        this.context = context;
        this.values = objects;
    }

    @Override
    public DailySalesReportModel getItem(int position)
    {
        return values.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View rowView = null;
        try
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


            rowView = inflater.inflate(R.layout.report_itemtemplate, parent, false);

            DailySalesReportModel item = values.get(position);
            TextView txtDescription = (TextView) rowView.findViewById(R.id.txtDescription);
            TextView txtQuantity = (TextView) rowView.findViewById(R.id.txtQuantity);
            TextView txtPrice = (TextView) rowView.findViewById(R.id.txtPrice);

            // A null description leaves that text view as inflated.
            if (item.Description != null)
            {
                txtDescription.setText(item.Description);
            }
            // A quantity of zero leaves the view unset, so a zero count is not written.
            if (item.Quantity != 0)
            {
                txtQuantity.setText(String.valueOf(item.Quantity));
            }
            // A price of zero is skipped the same way.
            if (item.Price != 0)
            {
                // The BigDecimal keeps the double's exact value before %.3f rounds it half up, so
                // 12.5 shows as 12.500. The default locale is used, so the decimal separator may
                // be a comma.
                txtPrice.setText(String.format("%.3f", new BigDecimal(item.Price)));
            }

            txtDescription.setTypeface(AppCache.FontQuickRegular);
            txtQuantity.setTypeface(AppCache.FontQuickRegular);
            txtPrice.setTypeface(AppCache.FontQuickRegular);

        } catch (Exception ex)
        {
            LogHelper.HandleException(ex);
            rowView = null;
        }
        return rowView;
    }
}
