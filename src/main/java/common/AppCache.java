/*
 * Holds the app's shared state as public static fields that any screen can read or change, and
 * keeps a small named-entry cache that persists across runs. The cached entries live in the list
 * Cached, which LoadStore fills from StorageManager under the key "ObjectStore" and SaveToStore
 * writes back as Gson JSON. LoadStore must run before GetLocalCacheByName or PutIntoLocalCache.
 * Until then Cached is null, so lookups log the error and return null, and puts log and change
 * nothing. PushToLocalStore wraps a string into an entry, merges it into the list and saves the
 * whole list at once.
 */
package common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import models.BillingModel;
import models.DishCategoriesModel;
import models.DishesModel;
import models.LocalCache;
import models.ModifiersModel;
import models.OrderTaxesViewModel;
import models.OrdersViewModel;
import models.PaymentTypesModel;
import models.RestaurantPrintersModel;
import models.RestaurantTablesModel;
import models.RestaurantsModel;
import models.SalesModel;
import models.UserRolesModel;
import models.UsersModel;

import utils.DateUtils;
import utils.LogHelper;

public class AppCache {

    public static Boolean IsDayOpenDone = false;
    public static Boolean IsDayCloseDone = false;
    public static Boolean IsBlockDayClose = false;
    public static Integer NewOrderID;
    public static Integer ScreenWidth;
    public static Integer ScreenHeight;
    public static RestaurantsModel SelectedRestaurant = null;
    public static RestaurantsModel MyRestaurant;
    public static String IsPrevPage = "Scan";
    public static String PriceSymbol = "$";
    public static String CurrentMode = "";
    public static Double DiscountAmount = 0.0;
    public static ArrayList<RestaurantsModel> Restaurants;
    /**
     * Stays null until LoadStore runs, and LoadStore leaves it non-null even on failure. It is
     * held in memory and only written to storage by SaveToStore.
     */
    public static List<LocalCache> Cached;
    public static HashMap<Long, ArrayList<DishesModel>> AllDishes;
    public static ArrayList<DishesModel> Dishes;
    public static ArrayList<DishesModel> SelectedCatDishes;
    public static ArrayList<ModifiersModel> SelectedModifiers;
    public static ArrayList<OrdersViewModel> PendingOrders;
    public static ArrayList<OrdersViewModel> AllOrdersByDate;
    public static OrdersViewModel SelectedOrderForBilling;
    public static ArrayList<SalesModel> CurrentSale;
    public static Double BillAmount;
    public static Bitmap RestaurantLogo;
    public static ArrayList<OrderTaxesViewModel> CurrentTaxes;
    public static boolean RequestedScanFromSplash = true;
    public static String DeviceId = "";
    public static String AppId;
    public static String AccessToken;
    public static UsersModel CurrentUser;
    public static Boolean IsVerified = false;
    public static Boolean IsVerifiedByDeviceId = false;
    public static String RegistrationID = "";
    public static String HisUserID = "";
    public static Boolean IsGCM = false;
    public static String MessageKey = "";
    public static String HostPhoneNo = "";
    public static String ShippingAddress = "";
    public static String TableNo = "";
    public static Boolean IsDelivery = false;
    public static String AppCurrentVersion = "0.0";
    public static Boolean IsUpdateAvailable = false;
    public static Boolean IsSamplePrint = false;
    public static Boolean IsRestaurant = false;
    public static Boolean IsWaiter = false;
    public static Boolean IsChef = false;
    public static Boolean IsCashier = false;
    public static String SamplePrint = "";
    public static String LastUpdateChecked = "";
    public static float Latitude = -1;
    public static float Longitude = -1;
    public static ArrayList<BillingModel> BillingDishData;

    public static DishCategoriesModel SelectedCategory;
    public static List<DishCategoriesModel> Categories;
    public static List<RestaurantTablesModel> RestaurantTables;
    public static RestaurantTablesModel SelectedRestaurantTable;

    public static PaymentTypesModel SelectedPaymentMode;
    public static Double TakeAwayTotal;
    public static List<PaymentTypesModel> PaymentTypes;
    public static List<RestaurantPrintersModel> RestaurantPrinterSettings;
    public static List<Integer> SpokenKitchenOrders;
    public static RestaurantPrintersModel TestPrinterSettings;

    public static String DeliveryPhoneNo;
    public static String DeliveryShippingAddress;
    public static String DeliveryCustomerName;
    public static Integer PayableOrderID;
    public static String PayableTableName;

    public static String SelectedStatus;

    public static ArrayList<UserRolesModel> HisRoles;

    public static Typeface LinearIcons = null;
    public static Typeface IonIcons = null;
    public static Typeface FontQuickLight = null;
    public static Typeface FontQuickRegular = null;
    public static Typeface FontRuppee = null;
    public static long SleepValue=0;
    public static boolean AlreadySentToPlayStoreForUpdates=false;

    public static String EncodeUrl(String ImagePath) {
        try {
            // The safe-character list includes '%', so escapes already in the path are not encoded
            // again. '/' is not in the list, so "img/a b.png" becomes "img%2Fa%20b.png" before it
            // is appended as the FromPath query value.
            ImagePath = Uri.encode(ImagePath, "@*-_.,:!?()~'%");
            ImagePath = "http://www.photos-host.example/utils/PhotoHandler.ashx?FromPath=" + ImagePath;
            Log.d("MyApp","Image URl"+ImagePath);
            ImagePath = ImagePath.trim();
            return ImagePath;
        } catch (Exception e) {
            LogHelper.HandleException(e);
        }
        // Reached only if encoding or building the string throws, so callers must handle a null
        // URL.
        return null;
    }

    public static void SaveToStore(Activity ctx) {
        try {
            Gson MyConverter = new Gson();
            // The whole list is serialized each time, so every save rewrites all entries under the
            // one storage key.
            String Storable = MyConverter.toJson(Cached);
            StorageManager.Put(ctx, "ObjectStore", Storable);
        } catch (Exception exerr) {
            LogHelper.HandleException(exerr);
        }
    }

    public static String round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        // The double constructor keeps the exact binary value, and NaN or infinity would throw
        // here. Rounding applies to that exact value, not to the decimal the caller typed.
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        // The scale is kept in the text, so round(3, 2) gives "3.00" and round(2.5, 0) gives "3".
        return bd.toString();
    }

    public static void LoadStore(Activity ctx) {
        try {
            Gson MyConverter = new Gson();
            String Storable = StorageManager.Get(ctx, "ObjectStore");
            java.lang.reflect.Type collectionType = new com.google.gson.reflect.TypeToken<List<LocalCache>>() {
            }.getType();
            // Gson returns null when nothing has been stored yet, which the check below turns into
            // an empty list.
            Cached = MyConverter.fromJson(Storable, collectionType);
            if (Cached == null) {
                Cached = new ArrayList<LocalCache>();
            }
        } catch (Exception exerr) {
            LogHelper.HandleException(exerr);
            // On a parse or storage failure, any list already in memory is kept rather than
            // replaced.
            if (Cached == null) {
                Cached = new ArrayList<LocalCache>();
            }
        }
    }

    public static void PushToLocalStore(String Msg, String CacheName, Context CurrentContext) {
        try {
            LocalCache NewCache = new LocalCache();
            NewCache.CacheName = CacheName;
            NewCache.CacheValue = Msg;
            NewCache.UpdatedOn = new Date();
            // Each push sets the entry to expire one day after now, but nothing in this class
            // reads ExpiresOn.
            NewCache.ExpiresOn = DateUtils.AddDays(new Date(), 1);
            PutIntoLocalCache(NewCache);
            // The cast throws for a Context that is not an Activity. The exception is caught below
            // after the entry was already merged, so the change stays in memory but is not saved.
            AppCache.SaveToStore((Activity) CurrentContext);
        } catch (Exception exerr) {
            LogHelper.HandleException(exerr);
        }
    }

    public static LocalCache GetLocalCacheByName(String Name) {
        try {
            // Returns the first entry whose name matches. An entry with a null CacheName throws
            // here, and the lookup then logs and returns null.
            for (LocalCache EachItem : Cached) {
                if (EachItem.CacheName.equals(Name)) {
                    return EachItem;
                }
            }
        } catch (Exception e) {
            LogHelper.HandleException(e);
        }
        return null;
    }

    public static void PutIntoLocalCache(LocalCache ThisItem) {
        int ThisIndex=0;
        boolean IsSet=false;
        try {
            // Does not stop at the first match: every entry with the same name is replaced, so
            // duplicates loaded from storage all become ThisItem. Replacing by index keeps the
            // list size unchanged while it is being iterated.
            for (LocalCache EachItem : Cached) {
                if (EachItem.CacheName.equals(ThisItem.CacheName)) {
                    Cached.set(ThisIndex,ThisItem);
                    IsSet=true;
                }
                ThisIndex=ThisIndex+1;
            }
            // The entry is appended only when no name matched, so names stay unique for entries
            // added through this method.
            if(!IsSet){
                Cached.add(ThisItem);
            }
        } catch (Exception e) {
            LogHelper.HandleException(e);
        }
    }

}
