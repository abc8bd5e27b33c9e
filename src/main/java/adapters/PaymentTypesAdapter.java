/*
 * Feeds a RecyclerView with one button per payment type, each sized to a fifth of the display
 * width. The chosen type lives in AppCache.SelectedPaymentMode. Binding highlights the button
 * whose ID matches it. A click stores the tapped type there, highlights that button and raises
 * OnSelect to the registered OnStatusSelectListener. Types that already appear in
 * AppCache.CurrentSale show the amount paid under their name.
 */
package adapters;

import DorlaTec.OnStatusSelectListener;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import common.AppCache;

import nordebex.smartdinein.R;

import java.util.EventObject;
import java.util.List;

import models.PaymentTypesModel;
import models.SalesModel;

import utils.LogHelper;
import utils.UiUtils;

public class PaymentTypesAdapter extends RecyclerView.Adapter<PaymentTypesAdapter.ViewHolder> {


    private String TAG = "PaymentTypesAdapter";

    /**
     * How many buttons fit across the screen; the button width is derived from it.
     */
    private int MaxItemCountOnDisplay = 5;
    final private Context CurrentContext;
    private final List<PaymentTypesModel> values;
    private int PayMentTypeButtonWidth;
    private final Double AmountToBePaid;
    private final Double AmountEntered;
    private OnStatusSelectListener Watcher;

    public PaymentTypesAdapter(Context context, List<PaymentTypesModel> values, Double AmountToBePaid, Double AmountEntered) {
        this.CurrentContext = context;
        this.values = values;
        this.AmountToBePaid = AmountToBePaid;
        this.AmountEntered = AmountEntered;
        UiUtils.DisplayInfo ThisDisplay = UiUtils.GetDisplayInfo(CurrentContext);
        // Integer division: a 1080-pixel display gives 216-pixel buttons, and 1082 pixels still
        // gives 216.
        PayMentTypeButtonWidth = (ThisDisplay.Width / MaxItemCountOnDisplay);


    }

    public void setEventListener(OnStatusSelectListener listener) {
        Watcher = listener;
    }

    /**
     * Listeners get an event whose source is a new bare Object; nothing happens if none is
     * registered.
     */
    public void RaiseOnSelect() {
        EventObject eObj = new EventObject(new Object());
        if (Watcher != null) {
            Watcher.OnSelect(eObj);
        }
    }


    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View sView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.paymenttypetemplate, parent, false);

        return new ViewHolder(sView);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {

            final PaymentTypesModel item = values.get(position);

            holder.btnPaymentType.setText(item.Description);
            // The tag carries the payment type ID with the button.
            holder.btnPaymentType.setTag(item.PaymentTypeID);
            // A recycled holder is highlighted only when it shows the selected payment type.
            if (AppCache.SelectedPaymentMode != null && AppCache.SelectedPaymentMode.PaymentTypeID == item.PaymentTypeID) {
                holder.btnPaymentType.setBackgroundResource(R.color.nordeBexOrange);
                holder.btnPaymentType.setTextColor(CurrentContext.getResources().getColor(R.color.nordeBexDarkGray));
            } else {
                holder.btnPaymentType.setBackgroundResource(R.drawable.nordebex_dark_button);
                holder.btnPaymentType.setTextColor(CurrentContext.getResources().getColor(R.color.nordeBexOrange));
            }

            // Each sale line with this payment type replaces the label with its name, a line break
            // and the paid amount in brackets. With several matching lines, the last one wins.
            if (AppCache.CurrentSale.size() > 0) {
                for (SalesModel Saleitem : AppCache.CurrentSale) {
                    if (item.PaymentTypeID == Saleitem.PaymentTypeID) {
                        holder.btnPaymentType.setText(Saleitem.PaymentType + "\n(" + Saleitem.CashPaid + ")");
                    }
                }
            }


            holder.btnPaymentType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Only this button is recoloured; any button highlighted earlier keeps its
                        // colours until it is bound again.
                        AppCache.SelectedPaymentMode = item;
                        holder.btnPaymentType.setBackgroundResource(R.color.nordeBexOrange);
                        holder.btnPaymentType.setTextColor(CurrentContext.getResources().getColor(R.color.nordeBexDarkGray));
                        RaiseOnSelect();
                    } catch (Exception ex) {
                        LogHelper.HandleException(ex);
                    }
                }
            });
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }

    }


    @Override
    public int getItemCount() {
        return values.size();
    }

    // Provide a reference to the views for each data item
    public class ViewHolder extends RecyclerView.ViewHolder {
        public Button btnPaymentType;

        public ViewHolder(View view) {
            super(view);
            btnPaymentType = (Button) view.findViewById(R.id.btnPaymentType);
            btnPaymentType.setTypeface(AppCache.FontQuickRegular);
            // Reads the width from the enclosing adapter, so ViewHolder must stay an inner,
            // non-static class; height fills the parent.
            btnPaymentType.setLayoutParams(new LinearLayout.LayoutParams(PayMentTypeButtonWidth, LinearLayout.LayoutParams.MATCH_PARENT));

        }
    }

}
