/*
 * Renders restaurant tables as list rows that show only the table name in the app font. The guest
 * and order count views are looked up and given typefaces but never filled, and their panel is
 * hidden on every row. If building a row throws, the exception is logged and null is returned.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.AppCache;

import nordebex.smartdinein.R;

import java.util.List;

import models.RestaurantTablesModel;

import utils.LogHelper;

public class TablesAdapter extends ArrayAdapter<RestaurantTablesModel> {
    private final Context context;
    private final List<RestaurantTablesModel> values;

    public TablesAdapter(Context context, List<RestaurantTablesModel> objects) {
        super(context, R.layout.tableitemtemplate, objects);
        this.context = context;
        // values is the same list handed to super, so getItem and getView read whatever that list
        // holds at the time they are called.
        this.values = objects;

    }

    @Override
    public RestaurantTablesModel getItem(int position) {
        return values.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = null;
        try {
            final LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.tableitemtemplate, parent, false);
            // A position past the end of the list makes get throw, and the catch turns that into a
            // null row.
            final RestaurantTablesModel item = values.get(position);
            TextView tvTableName = (TextView) rowView.findViewById(R.id.tvTableName);
            tvTableName.setText(item.TableName);
            tvTableName.setTypeface(AppCache.FontQuickRegular);
            LinearLayout pnlTableStatistics = (LinearLayout) rowView.findViewById(R.id.pnlTableStatistics);
            TextView txtTableGuestIcon = (TextView) rowView.findViewById(R.id.txtTableGuestIcon);
            TextView txtTableOrderIcon = (TextView) rowView.findViewById(R.id.txtTableOrderIcon);
            TextView txtTableGuestCount = (TextView) rowView.findViewById(R.id.txtTableGuestCount);
            TextView txtTableOrderCount = (TextView) rowView.findViewById(R.id.txtTableOrderCount);
            txtTableGuestIcon.setTypeface(AppCache.IonIcons);
            txtTableOrderIcon.setTypeface(AppCache.IonIcons);
            txtTableGuestCount.setTypeface(AppCache.FontQuickRegular);
            txtTableOrderCount.setTypeface(AppCache.FontQuickRegular);
            tvTableName.setTypeface(AppCache.FontQuickRegular);
            tvTableName.setText(item.TableName);
            // The statistics panel is hidden on every row, so the icon and count typefaces set
            // above never show.
            pnlTableStatistics.setVisibility(View.GONE);

        } catch (Exception ex) {
            LogHelper.HandleException(ex);
            rowView = null;
        }
        return rowView;
    }
}
