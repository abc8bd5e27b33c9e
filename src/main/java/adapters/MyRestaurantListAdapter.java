/*
 * Lists the restaurants an employee is linked to, each row showing the restaurant name, the
 * designation and a delete button. The button asks for confirmation, and Yes passes the link's ID,
 * kept in the button's tag, to DeleteRestaurantEmployee. That method sends the delete through
 * RestaurantEmployeesFacade. Once it finishes, cached and stored app data are cleared and
 * SplashActivity is started. Exceptions at each stage are logged and not rethrown.
 */
package adapters;

import DorlaTec.OnLoadedListener;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import common.AppCache;
import common.StorageManager;

import facades.RestaurantEmployeesFacade;

import nordebex.smartdinein.R;

import java.util.ArrayList;
import java.util.EventObject;

import models.RestaurantEmployeeModel;

import screens.SplashActivity;

import utils.LogHelper;
import utils.RefreshCache;

public class MyRestaurantListAdapter extends ArrayAdapter<RestaurantEmployeeModel> {
    private final Context context;
    private final ArrayList<RestaurantEmployeeModel> values;

    public MyRestaurantListAdapter(Context context, ArrayList<RestaurantEmployeeModel> values) {
        super(context, R.layout.myrestaurantlistitemtemplate, values);
        this.context = context;
        this.values = values;
    }

    @Override
    public RestaurantEmployeeModel getItem(final int index) {
        return values.get(index);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call; convertView is never reused.
            View view = inflater.inflate(R.layout.myrestaurantlistitemtemplate, parent, false);

            final RestaurantEmployeeModel item = values.get(position);

            TextView tvResName = (TextView) view.findViewById(R.id.lblRestaurantName);
            tvResName.setText(item.Restaurant);
            tvResName.setTypeface(AppCache.FontQuickRegular);

            TextView tvDesignations = (TextView) view.findViewById(R.id.lblDesignation);
            tvDesignations.setText(item.Designation);
            tvDesignations.setTypeface(AppCache.FontQuickRegular);

            Button btnDeleteRestEmp = (Button) view.findViewById(R.id.btnDeleteRestEmployee);
            btnDeleteRestEmp.setTypeface(AppCache.IonIcons);
            // The ID travels on the button, so the confirm handler reads it from the clicked view
            // rather than from the bound item.
            btnDeleteRestEmp.setTag(item.RestaurantEmployeeID);
            btnDeleteRestEmp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The dialog is not cancelable, so it closes only through Yes or No.
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

                        // set title
                        alertDialogBuilder.setTitle("Delete");

                        // set dialog message
                        alertDialogBuilder
                                .setMessage("Are you sure you want to delete ")
                                .setCancelable(false)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // v is the clicked delete button; the tag set at bind time
                                        // unboxes to the employee link's ID.
                                        Integer RestaurantEmployeeID = (Integer) v.getTag();
                                        DeleteRestaurantEmployee(RestaurantEmployeeID);
                                    }
                                })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    } catch (Exception ex) {
                        LogHelper.HandleException(ex);
                    }
                }
            });
            return view;
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
        // Reached only after an exception, so the list gets null for this row.
        return null;
    }

    public void DeleteRestaurantEmployee(Integer RestaurantEmployeeID) {
        try {
            final RestaurantEmployeesFacade EmployeeManager = new RestaurantEmployeesFacade(context);
            // The finish listener is registered before the request is sent below, so its callback
            // is in place when the delete completes.
            EmployeeManager.setOnFinishedEventListener(new OnLoadedListener() {
                @Override
                public void OnLoaded(EventObject e) {
                    try {
                        // All local state is wiped and the app restarts at the splash screen. The
                        // intent carries no flags, so the splash activity is pushed on top of the
                        // current task.
                        RefreshCache.getInstance().clearApplicationData();
                        StorageManager.ClearData(context);
                        Intent intent = new Intent(context, SplashActivity.class);
                        context.startActivity(intent);
                    } catch (Exception ex) {

                        LogHelper.HandleException(ex);

                    }

                }
            });
            // The ID goes out as a string: 42 becomes "42", and a null ID becomes "null".
            EmployeeManager.DeleteMyRestaurantList(String.valueOf(RestaurantEmployeeID));
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }
}
