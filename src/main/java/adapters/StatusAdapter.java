/*
 * Binds a list of StatusModel entries to buttons in a RecyclerView, each button labelled with its
 * description. A click stores the description in AppCache.SelectedStatus and in CurrentStatus,
 * notifies the listener given to setEventListener, and then highlights that button. On each bind,
 * a holder is highlighted only if its description matches CurrentStatus.
 */
package adapters;

import DorlaTec.OnStatusSelectListener;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import common.AppCache;

import nordebex.smartdinein.R;

import java.util.ArrayList;
import java.util.EventObject;

import models.StatusModel;

import utils.LogHelper;

public class StatusAdapter extends RecyclerView.Adapter<StatusAdapter.ViewHolder> {
    private String TAG = "WaiterDishCategoryAdapter";
    private Context ThisContext;
    /**
     * Holds a single listener: setting a new one replaces the old one, and while it is null
     * RaiseOnSelect does nothing.
     */
    private OnStatusSelectListener Watcher;
    private String CurrentStatus;

    public void setEventListener(OnStatusSelectListener listener) {
        this.Watcher = listener;
    }
    public void RaiseOnSelect() {
        // The event's source is a new blank Object and carries no status. The chosen value is
        // available only in AppCache.SelectedStatus and CurrentStatus, which are both set before
        // this call.
        EventObject eObj = new EventObject(new Object());
        if (Watcher != null)
            Watcher.OnSelect(eObj);
    }



    private ArrayList<StatusModel> AllStatus;

    public StatusAdapter(Context context, ArrayList<StatusModel> objects){
        ThisContext = context;
        AllStatus=objects;
        Log.d(TAG, "In Constructor");
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public Button btnStatus;

        public ViewHolder(View view) {
            super(view);
            btnStatus = (Button) view.findViewById(R.id.btnStatus);
            btnStatus.setTypeface(AppCache.FontQuickRegular);
            btnStatus.setTextSize(14);


        }
    }

    @Override
    public StatusAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View sView = LayoutInflater.from(parent.getContext()).inflate(R.layout.statusitemtemplate, parent, false);
        return new ViewHolder(sView);
    }

    @Override
    public void onBindViewHolder(final StatusAdapter.ViewHolder holder, int position) {
        try {
            final StatusModel item = AllStatus.get(position);
            holder.btnStatus.setText(item.Description);
            // The tag repeats the description, so the click handler reads the status from the
            // clicked view rather than from the position captured at bind time.
            holder.btnStatus.setTag(item.Description);
            // A recycled holder is highlighted only when it shows the status clicked last.
            if (item.Description != null && item.Description.equals(CurrentStatus)) {
                holder.btnStatus.setBackgroundResource(R.color.nordeBexOrange);
                holder.btnStatus.setTextColor(ThisContext.getResources().getColor(R.color.nordeBexDarkGray));
            } else {
                holder.btnStatus.setBackgroundResource(R.drawable.nordebex_dark_button);
                holder.btnStatus.setTextColor(ThisContext.getResources().getColor(R.color.nordeBexOrange));
            }
            holder.btnStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Button b = (Button) v;
                        String SelectedStatus = (String) v.getTag();
                        // Both fields are written before RaiseOnSelect, so a listener that reads
                        // them sees the new selection.
                        AppCache.SelectedStatus = SelectedStatus;
                        CurrentStatus = SelectedStatus;
                        RaiseOnSelect();

                        // Only the clicked holder is recolored here; other visible buttons change
                        // colour only when they are next bound.
                        holder.btnStatus.setBackgroundResource(R.color.nordeBexOrange);
                        holder.btnStatus.setTextColor(ThisContext.getResources().getColor(R.color.nordeBexDarkGray));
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
        return this.AllStatus.size();
    }
}
