package utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsMessage;

/**
 * Hands each received SMS (sender and body) to the handler. When the handler answers TRUE, the
 * ordered broadcast is aborted so receivers of lower priority do not get it.
 */
public class SmsCatcher extends BroadcastReceiver {

	public interface ISmsActivatorCallback {
		Boolean ActivateSms(String PhoneNo, String Msg);
	}

	private ISmsActivatorCallback MainActivityHandler;

	public void setMainActivityHandler(ISmsActivatorCallback handler) {
		MainActivityHandler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			Bundle extras = intent.getExtras();
			if (extras == null || MainActivityHandler == null)
				return;
			Object[] pdus = (Object[]) extras.get("pdus");
			String format = extras.getString("format");
			if (pdus == null)
				return;
			String sender = null;
			StringBuilder body = new StringBuilder();
			// A long SMS arrives as several parts; their bodies are joined in order.
			for (Object pdu : pdus) {
				SmsMessage sms = format != null && Build.VERSION.SDK_INT >= 23
						? SmsMessage.createFromPdu((byte[]) pdu, format) : SmsMessage.createFromPdu((byte[]) pdu);
				if (sms == null)
					continue;
				if (sender == null)
					sender = sms.getOriginatingAddress();
				if (sms.getMessageBody() != null)
					body.append(sms.getMessageBody());
			}
			// Nothing readable: the handler is not asked.
			if (body.length() == 0)
				return;
			if (Boolean.TRUE.equals(MainActivityHandler.ActivateSms(sender, body.toString())) && isOrderedBroadcast())
				abortBroadcast();
		} catch (Exception ex) {
			LogHelper.HandleException(ex);
		}
	}
}
