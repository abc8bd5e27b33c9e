package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import common.AppCache;
import common.OrderBag;

import controls.ModifierControl;

import nordebex.smartdinein.R;

import java.util.ArrayList;
import java.util.Objects;

import models.DishPortionsModel;
import models.DishesModel;
import models.OrderDetailsViewModel;

import utils.LogHelper;

/**
 * Lists a dish's portions as radio buttons. It keeps a single one checked across rows by tracking
 * the last selected button itself.
 */
public class RadioGroupAdapter extends ArrayAdapter<DishPortionsModel> {

    private final Context context;
    private final ArrayList<DishPortionsModel> values;
    private DishesModel SelectedDish;
    private OrderDetailsViewModel SelectedOrderDetail;
    private ModifierControl MyModifier;
    /**
     * -1 means no portion has been selected yet.
     */
    private int mSelectedPosition = -1;
    private RadioButton mSelectedRB;

    public RadioGroupAdapter(Context context, ArrayList<DishPortionsModel> objects, DishesModel SelectedDish, OrderDetailsViewModel SelectedOrderDetail, ModifierControl MyModifier) {
        super(context, R.layout.rdobtn, objects);

        this.context = context;
        this.values = objects;
        this.SelectedDish = SelectedDish;
        this.SelectedOrderDetail = SelectedOrderDetail;
        this.MyModifier = MyModifier;
    }

    public DishPortionsModel getItem(int position) {
        return values.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Holder ThisHolder;
        View ThisView = convertView;

        try {

            DishPortionsModel item = values.get(position);

            // The enabled state is set only here, when the row is first inflated; it is the same
            // for every row. The label, tag and check are set below on every call, so a reused
            // row shows this portion.
            if (ThisView == null) {

                LayoutInflater inflater =
                        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                ThisHolder = new Holder();
                ThisView = inflater.inflate(R.layout.rdobtn, parent, false);

                ThisHolder.txtPortionName = (TextView) ThisView.findViewById(R.id.txtPortionName);
                ThisHolder.txtPortionName.setTypeface(AppCache.FontQuickRegular);

                ThisHolder.rdoPortion = (RadioButton) ThisView.findViewById(R.id.rdoPortion);

                ThisView.setTag(ThisHolder);

                // Details with an OrderDetailID above zero have their portion locked. Only details
                // with an ID of 0 or less stay selectable.
                if (SelectedOrderDetail.OrderDetailID > 0) {
                    ThisHolder.txtPortionName.setEnabled(false);
                    ThisHolder.rdoPortion.setEnabled(false);
                }

            } else {
                ThisHolder = (Holder) ThisView.getTag();
            }

            ThisHolder.txtPortionName.setText(item.Portions.Description);
            ThisHolder.rdoPortion.setTag(item.DishPortionID);

            // Checks the detail's current portion, which a click keeps equal to the chosen one,
            // and copies it into OrderBag, so the shared selection matches the checked button.
            ThisHolder.rdoPortion.setChecked(SelectedOrderDetail.DishPortionID == item.DishPortionID);
            if (SelectedOrderDetail.DishPortionID == item.DishPortionID) {
                mSelectedPosition = position;
                mSelectedRB = ThisHolder.rdoPortion;
                OrderBag.SelectedDishPortionId = item.DishPortionID;
            }

            ThisHolder.txtPortionName.setTypeface(AppCache.FontQuickRegular);

            // The listener is attached again on every call so that it captures this call's
            // position.
            ThisHolder.rdoPortion.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    //Check, is need to make the previous selected radio button unchecked
                    if (position != mSelectedPosition && mSelectedRB != null) {
                        mSelectedRB.setChecked(false);
                    }

                    mSelectedPosition = position;
                    mSelectedRB = (RadioButton) v;

                    // Setting the selected portion on the current detail
                    OrderBag.SelectedDishPortionId = (Integer) v.getTag();
                    // The tag holds the DishPortionID set when the row was last bound.
                    SelectedOrderDetail.DishPortionID = OrderBag.SelectedDishPortionId;

                    for (DishPortionsModel item : SelectedDish.DishPortions) {
                        if (item.DishPortionID == OrderBag.SelectedDishPortionId) {
                            // The detail's price follows the chosen portion.
                            SelectedOrderDetail.OrderDetailPrice = Double.valueOf(item.Price);
                            // Reload the modifiers for each order detail with the selected portion

                            OrderDetailsViewModel ThisOrderDetail;

                            for (int i = 0; i < OrderBag.CurrentOrder.Details.size(); i++) {

                                ThisOrderDetail = OrderBag.CurrentOrder.Details.get(i);

                                // The modifiers for the same dish are reloaded once for every
                                // order detail that shares the new portion ID.
                                if (Objects.equals(ThisOrderDetail.DishPortionID, SelectedOrderDetail.DishPortionID)) {

                                    MyModifier.LoadCustomizedOrders(SelectedDish.DishID);

                                }

                            }

                        }
                    }
                }
            });

        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }

        // Errors are only logged. The view is still returned, and it is null if inflation failed.
        return ThisView;
    }

    private class Holder {
        TextView txtPortionName;
        RadioButton rdoPortion;
    }

}
