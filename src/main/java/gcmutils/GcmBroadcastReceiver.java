package gcmutils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import screens.KitchenDisplayActivity;
import screens.ReadyToBillActivity;
import screens.ReadyToServeActivity;

import utils.LogHelper;

/**
 * Takes a pushed order update (com.google.android.c2dm.intent.RECEIVE: the text in the extra
 * "message", and the extras OrderID, OrderDetailID and StatusID, as numbers or as the strings the
 * push service delivers) to whichever of the kitchen display, ready to serve and ready to bill
 * screens is running: it sets that screen's NotificationMessage and asks it, on the UI thread, to
 * reload its orders.
 */
public class GcmBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle Extras = intent.getExtras();
            if (Extras == null)
                return;
            String Message = Extras.getString("message");
            // No text becomes the literal "", which the screens compare by reference to skip the alert
            if (TextUtils.isEmpty(Message))
                Message = "";
            Integer OrderID = GetInteger(Extras, "OrderID");
            Integer OrderDetailID = GetInteger(Extras, "OrderDetailID");
            Integer StatusID = GetInteger(Extras, "StatusID");

            if (KitchenDisplayActivity.IsRunningNow && KitchenDisplayActivity.CurrentInstance != null) {
                KitchenDisplayActivity.NotificationMessage = Message;
                PostStatus(KitchenDisplayActivity.CurrentInstance, OrderID, OrderDetailID, StatusID);
            }
            if (ReadyToServeActivity.IsRunningNow && ReadyToServeActivity.CurrentInstance != null) {
                ReadyToServeActivity.NotificationMessage = Message;
                PostStatus(ReadyToServeActivity.CurrentInstance, OrderID, OrderDetailID, StatusID);
            }
            if (ReadyToBillActivity.IsRunningNow && ReadyToBillActivity.CurrentInstance != null) {
                ReadyToBillActivity.NotificationMessage = Message;
                PostStatus(ReadyToBillActivity.CurrentInstance, OrderID, OrderDetailID, StatusID);
            }
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }

    private void PostStatus(final Activity Screen, final Integer OrderID, final Integer OrderDetailID, final Integer StatusID) {
        Screen.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ((iPostStatus) Screen).PostStatusToOrder(OrderID, OrderDetailID, StatusID);
                } catch (Exception ex) {
                    LogHelper.HandleException(ex);
                }
            }
        });
    }

    private Integer GetInteger(Bundle Extras, String Key) {
        try {
            Object Value = Extras.get(Key);
            if (Value instanceof Integer)
                return (Integer) Value;
            if (Value != null)
                return Integer.valueOf(Value.toString().trim());
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
        return null;
    }
}
