package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;

import common.AppCache;

import nordebex.smartdinein.R;

import java.util.ArrayList;

import utils.LogHelper;

/**
 * Shows a grid of text buttons. A button tap is forwarded to the grid as an item click.
 */
public class PosAdapter extends ArrayAdapter<String> {
    private final Context CurrentContext;
    private final ArrayList<String> values;

    public PosAdapter(Context context, ArrayList<String> values) {
        super(context, R.layout.positemtemplate, values);
        this.CurrentContext = context;
        this.values = values;
    }

    @Override
    public String getItem(final int index) {
        return values.get(index);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) CurrentContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.positemtemplate, parent, false);


            holder = new ViewHolder();
            holder.btnPos = (Button) convertView.findViewById(R.id.btnPos);
            holder.btnPos.setTypeface(AppCache.FontQuickRegular);
            holder.btnPos.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    try {
                        // The button takes the touch, so the grid's own item click would not fire.
                        // It is raised here with the position the button's tag holds, set on every
                        // bind, as both position and id. If the parent is not a GridView, the
                        // cast throws and the exception is only logged.
                        GridView ListToRaiseEvent = (GridView) parent;
                        int BoundPosition = (Integer) v.getTag();
                        ListToRaiseEvent.performItemClick(v, BoundPosition, BoundPosition);

                    } catch (Exception ex) {
                        LogHelper.HandleException(ex);
                    }
                }
            });

            convertView.setTag(holder);
        } else {

            // view already defined, retrieve view holder
            holder = (ViewHolder) convertView.getTag();
        }

        final String item = values.get(position);
        // A recycled view is bound to this position's label and position.
        holder.btnPos.setText(item);
        holder.btnPos.setTag(position);

        return convertView;
    }


    class ViewHolder {
       Button btnPos;
    }
}
