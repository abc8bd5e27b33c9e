package common;

/* This class contains the web service urls. */

public class WebServiceUrls {
    // Image Url
    public static final String ImageServiceUrl = "http://www.orderdesk.example/utils/PhotoHandler.ashx?FromPath=";


    //Remoting Url
    public static final String WebServiceUrl = "services.orderdesk.example";
    public static final String WebSiteUrl = "www.orderdesk.example";

    // Registration Service
    public static final String UserCreationService = "http://services.orderdesk.example/users/createuser/";
    //GetRestaurants List
    public static final String GetRestaurantListByLocation = "http://services.orderdesk.example/restaurants/Location/";
    // Get Restaurant List by User ID
    public static final String GetRestaurantByUserID = "http://services.orderdesk.example/restaurants/getRestaurantByUserID/";
    // Register Device ID To User
    public static final String GcmDeviceRegistration = "http://services.orderdesk.example/users/registeruserdevice";
    // Update User Details after Registration
    public static final String UpdateUserDetails = "http://services.orderdesk.example/users/UpdateuserDetail/";
    //Get Token
    public static final String GetAccessTokenWithUser = "http://services.orderdesk.example/users/getaccesstokenwithuser/";
    //Get Categories List
    public static final String CategoriesList = "http://services.orderdesk.example/categories/";
    public static final String CategoriesListFull = "http://services.orderdesk.example/categories-full/";
    //Get Dishes By Categories
    public static final String GetDishesByCategory = "http://services.orderdesk.example/dishes/Categoryid/";
    public static final String GetKitchenOrders = "http://services.orderdesk.example/orders/getkitchenorders";
    //Get Restaurant Tables
    public static final String GetRestaurantTables = "http://services.orderdesk.example/tables/gettablesbyrestaurant/";
    //save order service
    public static final String SaveOrder = "http://services.orderdesk.example/orders/save";
    //save order service optimized
    public static final String SaveOrder_Optimized = "http://services.orderdesk.example/orders/save-optimized";
    //save void orders service
    public static final String SaveVoidOrders = "http://services.orderdesk.example/orderstatus/savevoidorder";
    //Get My order
    public static final String GetMyOrders = "http://services.orderdesk.example/orders/getorderbydinerid/";
    public static final String LoadMyOrders = "http://services.orderdesk.example/orders/getmyorderviewmodel/";
    public static final String HandShakeGCM = "http://services.orderdesk.example/orders/handshakegcm/";
    //update his order
    public static final String UpdateHisOrder = "http://services.orderdesk.example/orders/updateexisitingorder";
    // Confirm his order
    public static final String SendHisOrder = "http://services.orderdesk.example/orders/confirmhisorder/";
    //get notification
    public static final String GetHisNotification = "http://services.orderdesk.example/getNotification/user/";
    //not confirmed orders
    public static final String LoadPendingOrders = "http://services.orderdesk.example/orders/getpendingorderviewmodels";
    //get pending order data service
    public static final String GetPendingOrdersByRestaurantID = "http://services.orderdesk.example/orders/getPendingOrdersByRestaurantID/";
    //rtb orders
    public static final String GetRTBOrders = "http://services.orderdesk.example/orders/getrtborders";
    //rts orders
    public static final String GetRTSorders = "http://services.orderdesk.example/orders/getrtsorders";
    //rts and rtb orders
    public static final String GetRtsAndBillingorders = "http://services.orderdesk.example/orders/getrtsandrtb/";
    //running orders
    public static final String GetRunningOrders = "http://services.orderdesk.example/orders/getrunningorders/";
    //void orders
    public static final String GetVoidOrders = "http://services.orderdesk.example/orders/getvoidorders/";
    //get orders by date
    public static final String GetOrdersByDate = "http://services.orderdesk.example/orders/getordersbydate/";
    public static final String NotifyRTS = "http://services.orderdesk.example/orders/notifyrts/";
    public static final String FilterUrl = "http://services.orderdesk.example/orders/filter";
    public static final String GetRunningOrdersByTable = "http://services.orderdesk.example/orders/getrunningorderviewmodels";
    public static final String UserCreationByDeviceService = "http://services.orderdesk.example/usersbyDeviceID/getorcreateuser";
    public static final String OrderStatusCreation = "http://services.orderdesk.example/orderstatus/saveorderStatus/";
    public static final String UserUpdationService = "http://services.orderdesk.example/users/updateuser/";
    //SendOfferNotification
    public static final String SendOfferNotification = "http://services.orderdesk.example/restaurantvisits/sendFreeOfferNotification/";
    //send error email
    public static final String SendErrorEmail = "http://services.orderdesk.example/apps/senderrormail/";
    public static final String AppVersionSyncService = "http://services.orderdesk.example/apps/syncversion/";
    public static final String AcceptOrderFromDinner = "http://services.orderdesk.example/orderstatus/acceptorderfromdinner/";
    //my restaurant list
    public static final String GetMyRestaurantList = "http://services.orderdesk.example/restaurantemployee/";
    public static final String CreateRestaurantEmployees = "http://services.orderdesk.example/restaurantemployee/createrestaurantemployee/";
    public static final String DeleteMyRestaurantList = "http://services.orderdesk.example/restaurantemployee/deleteemployee/";
    public static final String CreateChefByKitchen = "http://services.orderdesk.example/restaurantemployee/createchefbykitchenid/";
    //User Log Service
    public static final String UserLogService = "http://services.orderdesk.example/users/logmyvisit/";
    public static final String CheckUserVisitService = "http://services.orderdesk.example/uservisits/CheckAlreadyVisits/";
    //get shipment details for restaurants
    public static final String GetShipmentDetails = "http://services.orderdesk.example/orders/getshipmentDetails/";
    //save order shipments
    public static final String SaveOrderShipments = "http://services.orderdesk.example/orders/saveordershipments";
    //printer settings
    public static final String GetPrinterSettings = "http://services.orderdesk.example/restaurants/getprintersettings/";
    public static final String UpdatePrinterSettings = "http://services.orderdesk.example/restaurants/updatePrinterSettings";
    public static final String confirmshipment = "http://services.orderdesk.example/orders/confirmshipment/";
    public static final String ListStatus = "http://services.orderdesk.example/orders/liststatus";
    public static final String ListPaymentTypes = "http://services.orderdesk.example/sales/listpaymenttypes";
    public static final String SaveSales = "http://services.orderdesk.example/sales/createsale";
    public static final String GetDailyReport = "http://services.orderdesk.example/sales/getdailysalereport/";
    public static final String GetBillingData = "http://services.orderdesk.example/billing/getbillingDishData/";
    public static final String CheckDayOpenClose = "http://services.orderdesk.example/cashdrawer/checkdayopenandclose/";
    public static final String SaveToCashDrawer = "http://services.orderdesk.example/cashdrawer/savecashdrawer";
    public static final String GetDayOpenAmount = "http://services.orderdesk.example/cashdrawer/getsaleamountbydayopen/";
    public static final String GetDayCloseAmount = "http://services.orderdesk.example/cashdrawer/getsalesamountbydayclose/";
    public static final String SaveCustomerDetails = "http://services.orderdesk.example/orderstatus/savepaylatercustomer";
    //testing purpose service call
    public static final String GetTestService = "http://services.orderdesk.example/users/testservice/";
}
