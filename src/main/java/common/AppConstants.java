package common;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class AppConstants {

	// The form of the dates the server sends and takes (CreatedDate and the like).
	public static final SimpleDateFormat StandardDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

	// Names of the entries of the local store (AppCache.Cached).
	public enum LocalCacheType { MyRestaurant, Tables, SpokenKitchenOrders, DishCategories, PaymentTypes, PrinterSettings, AllRestaurants }

	// Change-tracking state of an order, a line or a portion sent to the server.
	public enum ObjectState {
		Added(1), Modified(2);
		public final int value;
		ObjectState(int value) { this.value = value; }
	}

	// Names equal the server's status names.
	public enum OrderStatus {
		Pending(1), Acknowledge(2);
		public final int value;
		OrderStatus(int value) { this.value = value; }
	}

	public enum PaymentTypes {
		Cash(1);
		public final int value;
		PaymentTypes(int value) { this.value = value; }
	}

	public enum PrintTextAlignment { Left, Center, Right }
}
