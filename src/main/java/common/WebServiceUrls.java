/*
 * Holds the addresses of the remote services the app calls, as public static final String
 * constants with no methods or state. The image entry ends in a query parameter waiting for a
 * value. Two entries are bare host names without a scheme. The rest are full HTTPS endpoints
 * grouped by a resource path such as users, orders, restaurantemployee, sales or cashdrawer.
 * Because every field is a compile-time constant, Java copies its value into each class that reads
 * it, so a changed address only takes effect in classes that are recompiled.
 */
package common;

/* This class contains the web service urls. */

public class WebServiceUrls {
    // Image Url
    public static final String ImageServiceUrl = "http://www.orderdesk.example/utils/PhotoHandler.ashx?FromPath=";


    //Remoting Url
    public static final String WebServiceUrl = "services.orderdesk.example";
    /**
     * Unlike the entries below, these two hold only a host name, with no scheme or path, so a
     * scheme must be added before either can be requested as a URL.
     */
    public static final String WebSiteUrl = "www.orderdesk.example";

    // Registration Service
    public static final String UserCreationService = "https://services.orderdesk.example/users/createuser/";
    //GetRestaurants List
    public static final String GetRestaurantListByLocation = "https://services.orderdesk.example/restaurants/Location/";
    // Get Restaurant List by User ID
    public static final String GetRestaurantByUserID = "https://services.orderdesk.example/restaurants/getRestaurantByUserID/";
    // Register Device ID To User
    public static final String GcmDeviceRegistration = "https://services.orderdesk.example/users/registeruserdevice";
    // Update User Details after Registration
    public static final String UpdateUserDetails = "https://services.orderdesk.example/users/UpdateuserDetail/";
    //Get Token
    public static final String GetAccessTokenWithUser = "https://services.orderdesk.example/users/getaccesstokenwithuser/";
    //Get Categories List
    public static final String CategoriesList = "https://services.orderdesk.example/categories/";
    /**
     * This is a separate route from CategoriesList, categories-full rather than categories. Both
     * end with a slash, so a value appended to either becomes the next path segment.
     */
    public static final String CategoriesListFull = "https://services.orderdesk.example/categories-full/";
    //Get Dishes By Categories
    public static final String GetDishesByCategory = "https://services.orderdesk.example/dishes/Categoryid/";
    /**
     * There is no trailing slash here, unlike the entries around it. A value appended directly
     * would merge into the last path segment, so any parameter needs its own separator or a query
     * string.
     */
    public static final String GetKitchenOrders = "https://services.orderdesk.example/orders/getkitchenorders";
    //Get Restaurant Tables
    public static final String GetRestaurantTables = "https://services.orderdesk.example/tables/gettablesbyrestaurant/";
    //save order service
    public static final String SaveOrder = "https://services.orderdesk.example/orders/save";
    //save order service optimized
    public static final String SaveOrder_Optimized = "https://services.orderdesk.example/orders/save-optimized";
    //save void orders service
    public static final String SaveVoidOrders = "https://services.orderdesk.example/orderstatus/savevoidorder";
    //Get My order
    public static final String GetMyOrders = "https://services.orderdesk.example/orders/getorderbydinerid/";
    /**
     * LoadMyOrders and HandShakeGCM both sit under the orders root and end with a slash, ready for
     * one appended segment.
     */
    public static final String LoadMyOrders = "https://services.orderdesk.example/orders/getmyorderviewmodel/";
    public static final String HandShakeGCM = "https://services.orderdesk.example/orders/handshakegcm/";
    //update his order
    public static final String UpdateHisOrder = "https://services.orderdesk.example/orders/updateexisitingorder";
    // Confirm his order
    public static final String SendHisOrder = "https://services.orderdesk.example/orders/confirmhisorder/";
    //get notification
    public static final String GetHisNotification = "https://services.orderdesk.example/getNotification/user/";
    //not confirmed orders
    public static final String LoadPendingOrders = "https://services.orderdesk.example/orders/getpendingorderviewmodels";
    //get pending order data service
    public static final String GetPendingOrdersByRestaurantID = "https://services.orderdesk.example/orders/getPendingOrdersByRestaurantID/";
    //rtb orders
    public static final String GetRTBOrders = "https://services.orderdesk.example/orders/getrtborders";
    //rts orders
    public static final String GetRTSorders = "https://services.orderdesk.example/orders/getrtsorders";
    //rts and rtb orders
    public static final String GetRtsAndBillingorders = "https://services.orderdesk.example/orders/getrtsandrtb/";
    //running orders
    public static final String GetRunningOrders = "https://services.orderdesk.example/orders/getrunningorders/";
    //void orders
    public static final String GetVoidOrders = "https://services.orderdesk.example/orders/getvoidorders/";
    //get orders by date
    public static final String GetOrdersByDate = "https://services.orderdesk.example/orders/getordersbydate/";
    /**
     * Entries without a trailing slash, such as FilterUrl and GetRunningOrdersByTable, are
     * complete paths. Those ending in a slash expect a value after it.
     */
    public static final String NotifyRTS = "https://services.orderdesk.example/orders/notifyrts/";
    public static final String FilterUrl = "https://services.orderdesk.example/orders/filter";
    public static final String GetRunningOrdersByTable = "https://services.orderdesk.example/orders/getrunningorderviewmodels";
    /**
     * This lives under usersbyDeviceID, a different root from the users paths above, so edits to
     * those routes do not carry over to this one.
     */
    public static final String UserCreationByDeviceService = "https://services.orderdesk.example/usersbyDeviceID/getorcreateuser";
    public static final String OrderStatusCreation = "https://services.orderdesk.example/orderstatus/saveorderStatus/";
    /**
     * Path segments mix upper and lower case across entries. Keep each spelling exactly as
     * written, since URL paths are compared case-sensitively unless the server relaxes that.
     */
    public static final String UserUpdationService = "https://services.orderdesk.example/users/updateuser/";
    //SendOfferNotification
    public static final String SendOfferNotification = "https://services.orderdesk.example/restaurantvisits/sendFreeOfferNotification/";
    //send error email
    public static final String SendErrorEmail = "https://services.orderdesk.example/apps/senderrormail/";
    public static final String AppVersionSyncService = "https://services.orderdesk.example/apps/syncversion/";
    public static final String AcceptOrderFromDinner = "https://services.orderdesk.example/orderstatus/acceptorderfromdinner/";
    //my restaurant list
    public static final String GetMyRestaurantList = "https://services.orderdesk.example/restaurantemployee/";
    /**
     * The restaurantemployee entries share one prefix. GetMyRestaurantList is the bare prefix with
     * a slash, while create, delete and chef creation add their own segment before any appended
     * value.
     */
    public static final String CreateRestaurantEmployees = "https://services.orderdesk.example/restaurantemployee/createrestaurantemployee/";
    public static final String DeleteMyRestaurantList = "https://services.orderdesk.example/restaurantemployee/deleteemployee/";
    public static final String CreateChefByKitchen = "https://services.orderdesk.example/restaurantemployee/createchefbykitchenid/";
    //User Log Service
    public static final String UserLogService = "https://services.orderdesk.example/users/logmyvisit/";
    /**
     * The root here is uservisits, separate from the users root used by UserLogService just above.
     */
    public static final String CheckUserVisitService = "https://services.orderdesk.example/uservisits/CheckAlreadyVisits/";
    //get shipment details for restaurants
    public static final String GetShipmentDetails = "https://services.orderdesk.example/orders/getshipmentDetails/";
    //save order shipments
    public static final String SaveOrderShipments = "https://services.orderdesk.example/orders/saveordershipments";
    //printer settings
    public static final String GetPrinterSettings = "https://services.orderdesk.example/restaurants/getprintersettings/";
    /**
     * The printer settings routes differ in shape: the getter ends with a slash for an appended
     * value, and the updater does not.
     */
    public static final String UpdatePrinterSettings = "https://services.orderdesk.example/restaurants/updatePrinterSettings";
    /**
     * This field name starts in lower case, unlike its neighbours, and every reference must match
     * it exactly.
     */
    public static final String confirmshipment = "https://services.orderdesk.example/orders/confirmshipment/";
    public static final String ListStatus = "https://services.orderdesk.example/orders/liststatus";
    /**
     * Among the sales entries, ListPaymentTypes and SaveSales are complete paths, while
     * GetDailyReport ends with a slash for an appended value.
     */
    public static final String ListPaymentTypes = "https://services.orderdesk.example/sales/listpaymenttypes";
    public static final String SaveSales = "https://services.orderdesk.example/sales/createsale";
    public static final String GetDailyReport = "https://services.orderdesk.example/sales/getdailysalereport/";
    public static final String GetBillingData = "https://services.orderdesk.example/billing/getbillingDishData/";
    /**
     * Among the cashdrawer entries, the open/close check and the two amount lookups end with a
     * slash for an appended value, while SaveToCashDrawer is a complete path.
     */
    public static final String CheckDayOpenClose = "https://services.orderdesk.example/cashdrawer/checkdayopenandclose/";
    public static final String SaveToCashDrawer = "https://services.orderdesk.example/cashdrawer/savecashdrawer";
    public static final String GetDayOpenAmount = "https://services.orderdesk.example/cashdrawer/getsaleamountbydayopen/";
    public static final String GetDayCloseAmount = "https://services.orderdesk.example/cashdrawer/getsalesamountbydayclose/";
    /**
     * This route sits under the orderstatus root, not a customer root, with savepaylatercustomer
     * as its last segment.
     */
    public static final String SaveCustomerDetails = "https://services.orderdesk.example/orderstatus/savepaylatercustomer";
    //testing purpose service call
    public static final String GetTestService = "https://services.orderdesk.example/users/testservice/";
}
