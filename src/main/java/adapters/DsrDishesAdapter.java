/*
 * Builds rows for a list of order details, inflating a fresh row for each position. Each row shows
 * the dish name, portion, quantity, a status icon and a comma-joined list of modifier names. Any
 * exception is logged, and the row is returned filled as far as it got, or null if inflation
 * itself failed.
 */
package adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.AppCache;

import nordebex.smartdinein.R;

import java.util.ArrayList;

import models.OrderDetailsViewModel;
import models.OrderModifiersViewModel;

import utils.LogHelper;

public class DsrDishesAdapter extends ArrayAdapter<OrderDetailsViewModel> {
    private final Context context;
    private final ArrayList<OrderDetailsViewModel> values;
    private final String status;

    public DsrDishesAdapter(Context context, ArrayList<OrderDetailsViewModel> objects, String Status) {
        super(context, R.layout.reportbystatus_itemtemplate, objects);
        this.context = context;
        this.values = objects;
        this.status = Status;

    }


    @Override
    public OrderDetailsViewModel getItem(int position) {
        return values.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = null;
        try {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.reportbystatus_itemtemplate,
                    parent, false);
            OrderDetailsViewModel item = values.get(position);
            TextView txtDsrDishName = (TextView) rowView
                    .findViewById(R.id.txtDsrDishName);
            TextView txtDsrDishCheckIcon = (TextView) rowView
                    .findViewById(R.id.txtDsrDishCheckIcon);
            TextView txtDsrDishPortion = (TextView) rowView
                    .findViewById(R.id.txtDsrDishPortion);
            TextView txtDsrDishQty = (TextView) rowView
                    .findViewById(R.id.txtDsrDishQty);
            TextView txtDsrModifiername = (TextView) rowView
                    .findViewById(R.id.txtDsrModifiername);
            LinearLayout pnlDsrModifierList = (LinearLayout) rowView.findViewById(R.id.pnlDsrModifierList);

            // The icon view uses the IonIcons typeface, so the text set on it below is a font
            // glyph rather than readable text.
            txtDsrDishCheckIcon.setTypeface(AppCache.IonIcons);

            txtDsrDishName.setTypeface(AppCache.FontQuickRegular);
            txtDsrDishPortion.setTypeface(AppCache.FontQuickRegular);
            txtDsrDishQty.setTypeface(AppCache.FontQuickRegular);
            txtDsrModifiername.setTypeface(AppCache.FontQuickRegular);


                txtDsrDishName.setText(item.Description);
                txtDsrDishPortion.setText(item.PortionName);
                // Status id 3 gets one glyph drawn in green; every other status id gets a
                // different glyph drawn in red.
                if (item.OrderDetailStatusID == 3) {
                    txtDsrDishCheckIcon.setText("\uf121");
                    txtDsrDishCheckIcon.setTextColor(Color.parseColor("#00ff00"));
                } else {
                    txtDsrDishCheckIcon.setText("\uf12a");
                    txtDsrDishCheckIcon.setTextColor(Color.parseColor("#ff0000"));
                }
                // Every name gets a leading comma, so modifiers "A" and "B" give ",A,B". Modifiers
                // with a null name are skipped. A null Modifiers list throws, and the row comes
                // back filled as far as it got. No modifiers hides the panel.
                String ModifierName = "";
                for (OrderModifiersViewModel EachModifier : item.Modifiers) {
                    if (EachModifier.OrderModifierName != null) {
                        ModifierName = ModifierName + "," + EachModifier.OrderModifierName;
                    }
                }
                if (!ModifierName.isEmpty()) {
                    txtDsrModifiername.setText(ModifierName);
                } else {
                    pnlDsrModifierList.setVisibility(View.GONE);
                }

                // Quantity is converted to text explicitly, because passing an int to
                // TextView.setText would be treated as a string resource id.
                txtDsrDishQty.setText(String.valueOf(item.Quantity));

        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
        return rowView;

    }
}
