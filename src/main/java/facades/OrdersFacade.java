/*
 * Sends restaurant order requests to a web API and holds what comes back. Each public method turns
 * its argument into JSON with Gson, or builds a URL path from IDs, then sends it through a new
 * WebClient. The response handler parses the JSON into one of the public fields, or into the
 * shared static stores AppCache and OrderBag. Every handler ends by calling OnFinished, which
 * notifies the one registered OnLoadedListener. Callers register the listener first and read the
 * filled field in its callback. The event carries no data, so with overlapping requests on one
 * instance the listener cannot tell which request finished.
 */
package facades;

import DorlaTec.OnLoadedListener;
import DorlaTec.WebClientEventObject;
import DorlaTec.WebClientListeners;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import common.AppCache;
import common.OrderBag;

import java.util.ArrayList;
import java.util.EventObject;

import models.FilterModel;
import models.OrderShipmentsModel;
import models.OrderStatusModel;
import models.OrdersViewModel;
import models.StatusModel;

import utils.LogHelper;
import utils.WebClient;

public class OrdersFacade {

    /**
     * Result lists for the load methods below. Each stays null until its request returns non-null
     * data, and each response replaces the list as a whole rather than merging into it.
     */
    public  ArrayList<OrdersViewModel> BindableVoidOrders;
    public  ArrayList<OrdersViewModel> BindableRtsOrders;
    public  ArrayList<OrdersViewModel> BindableKitchenDisply;
    public  ArrayList<OrdersViewModel> BindableTestOrders;
    public  ArrayList<OrdersViewModel> BindableRunningOrder;
    public  ArrayList<OrdersViewModel> BindableReadyToBillOrders;
    public  ArrayList<OrdersViewModel> BindableOrdersByDate;
    /**
     * Filled by LoadStatus with the status list from the server.
     */
    public  ArrayList<StatusModel> BindableStatus;
    /**
     * Filled by GetShipmentDetails. That handler has no null guard, and Gson returns null for null
     * input, so a null body sets this field back to null.
     */
    public  OrderShipmentsModel ShipmentDetails;
    public  int BindableTestCount;
    /**
     * Boxed, so it stays null until SaveOrderStatus or AcceptOrderFromDinner responds.
     * Boolean.valueOf gives true only for the text "true", ignoring case, so any other body, null
     * included, yields false.
     */
    public  Boolean IsStatusSaved;

    /**
     * Only one listener is held, so a second registration replaces the first, and every request on
     * this instance reports to it.
     */
    private OnLoadedListener LoadedWatcher;
    Context CurrentContext;

    public OrdersFacade(Context CurrentHost ){
        CurrentContext = CurrentHost;
    }
    public void setOnFinishedEventListener(OnLoadedListener listener)
    {
        this.LoadedWatcher=listener;
    }
    /**
     * The event's source is a new plain Object, so it only signals completion and carries no
     * result. The listener reads the public fields or shared caches instead. With no listener
     * registered the call does nothing.
     */
    public void OnFinished()
    {
        EventObject Obj= new EventObject(new Object());
        if(LoadedWatcher!=null)
        {
            LoadedWatcher.OnLoaded(Obj);
        }
    }

    /**
     * Posts the order as JSON to the save endpoint. The reply is expected to be the new order ID.
     * On a non-empty reply the ID goes into AppCache.NewOrderID and OrderBag.CurrentOrder is
     * cleared. On a null or empty reply both are left as they were, but OnFinished still runs.
     */
    public void SendConfirmOrder(OrdersViewModel ConfirmOrder){
        Gson gson = new Gson();
        String PostData= gson.toJson(ConfirmOrder);
        String UpdateUrl = "https://api.restaurant-orders.example/orders/save-optimized";
        final WebClient Wc =new WebClient(CurrentContext);
        Wc.setOnResponseReceivedListener(new WebClientListeners() {
            @Override
            public void OnResponseReceived(WebClientEventObject e) {
              if (e.ResponseData!=null && !e.ResponseData.isEmpty())
              {
                  // The ID may come back as a JSON string. The quotes are stripped first because
                  // Integer.parseInt rejects them; for example a reply of "57" in quotes becomes
                  // the text 57 and then the int 57.
                  String Cleaned = e.ResponseData.replace("\"", "");
                  //get the orderID and store it to the memory
                  Log.d("Myapp",e.ResponseData);
                  // A reply that is not a plain integer makes parseInt throw
                  // NumberFormatException, which is not caught in this handler.
                  AppCache.NewOrderID = Integer.parseInt(Cleaned) ;
                  OrderBag.CurrentOrder=null;
              }
                OnFinished();
            }
        });
        Wc.PostData(UpdateUrl,PostData);

    }
/**
 * Uses the same save endpoint as SendConfirmOrder. It also writes the returned ID back into
 * OrderBag.CurrentOrder.OrderID before clearing it. OrderBag.CurrentOrder must therefore be
 * non-null whenever a non-empty reply arrives.
 */
public void UpdateOrder(OrdersViewModel ConfirmOrder){
    Gson gson = new Gson();
    String PostData= gson.toJson(ConfirmOrder);
    String UpdateUrl = "https://api.restaurant-orders.example/orders/save-optimized";
    final WebClient Wc =new WebClient(CurrentContext);
    Wc.PostData(UpdateUrl,PostData);
    Wc.setOnResponseReceivedListener(new WebClientListeners() {
        @Override
        public void OnResponseReceived(WebClientEventObject e) {
            if (e.ResponseData!=null && !e.ResponseData.isEmpty())
            {
                String Cleaned = e.ResponseData.replace("\"", "");
                //get the orderID and store it to the memory
                Log.d("Myapp",e.ResponseData);
                // Must run before CurrentOrder is set to null two lines below, or there would be
                // no object left to write the ID into.
                OrderBag.CurrentOrder.OrderID = Integer.parseInt(Cleaned) ;
                AppCache.NewOrderID = Integer.parseInt(Cleaned);
                OrderBag.CurrentOrder=null;
            }
            OnFinished();
        }
    });

}
   /**
    * Posts the date filter as JSON and parses the reply into BindableOrdersByDate as a list of
    * OrdersViewModel.
    */
   public void LoadOrdersByDate(FilterModel item)
    {
        Gson gson = new Gson();
        String PostData= gson.toJson(item);
        String UpdateUrl = "https://api.restaurant-orders.example/orders/getordersbydate/";
        final WebClient Wc =new WebClient(CurrentContext);
        Wc.setOnResponseReceivedListener(new WebClientListeners() {
            @Override
            public void OnResponseReceived(WebClientEventObject e) {
                if (e.ResponseData!=null)
                {
                    // A TypeToken is needed because a generic ArrayList type cannot be passed to
                    // Gson as a plain class.
                    java.lang.reflect.Type CollectionType= new TypeToken<ArrayList<OrdersViewModel>>(){}.getType();
                    BindableOrdersByDate=new Gson().fromJson(e.ResponseData,CollectionType);
                }
                OnFinished();
            }
        });
        Wc.PostData(UpdateUrl,PostData);
    }


    /**
     * Posts the customer details. The reply is received but not parsed, so callers only learn that
     * the request finished.
     */
    public void SaveCustomerInfo(OrdersViewModel item)
    {

        Gson gson = new Gson();
        String PostData= gson.toJson(item);
        String UpdateUrl = "https://api.restaurant-orders.example/orderstatus/savepaylatercustomer";
        final WebClient Wc =new WebClient(CurrentContext);
        Wc.setOnResponseReceivedListener(new WebClientListeners() {
            @Override
            public void OnResponseReceived(WebClientEventObject e) {
                if (e.ResponseData!=null)
                {


                }
                OnFinished();
            }
        });
        Wc.PostData(UpdateUrl, PostData);
    }
        /**
         * Posts the void status record. The reply body is ignored and only completion is
         * signalled.
         */
        public void SavedVoidOrder(OrderStatusModel ThisOrderStatus){

        Gson gson = new Gson();
        String PostData= gson.toJson(ThisOrderStatus);
        String UpdateUrl = "https://api.restaurant-orders.example/orderstatus/savevoidorder";
        final WebClient Wc =new WebClient(CurrentContext);
        Wc.PostData(UpdateUrl, PostData);
            Wc.setOnResponseReceivedListener(new WebClientListeners() {
                @Override
                public void OnResponseReceived(WebClientEventObject e) {
                    OnFinished();
                }
            });


    }

    /**
     * Fetches voided orders for the current restaurant. The restaurant ID is read from
     * AppCache.MyRestaurant while the URL is built, so that must be set before this call.
     */
    public void LoadVoidedOrder(){

        String UpdateUrl = "https://api.restaurant-orders.example/orders/getvoidorders/"+ AppCache.MyRestaurant.RestaurantID;
        final WebClient Wc =new WebClient(CurrentContext);
        Wc.GetData(UpdateUrl);
        Wc.setOnResponseReceivedListener(new WebClientListeners() {
            @Override
            public void OnResponseReceived(WebClientEventObject e) {
                if (e.ResponseData!=null)
                {
                    java.lang.reflect.Type CollectionType= new TypeToken<ArrayList<OrdersViewModel>>(){}.getType();
                    BindableVoidOrders=new Gson().fromJson(e.ResponseData,CollectionType);
                }
                OnFinished();
            }
        });
    }
/**
 * Fetches the list of order statuses into BindableStatus.
 */
public void LoadStatus(){
    String UpdateUrl = "https://api.restaurant-orders.example/orders/liststatus";
    final WebClient Wc =new WebClient(CurrentContext);
    Wc.GetData(UpdateUrl);
    Wc.setOnResponseReceivedListener(new WebClientListeners() {
        @Override
        public void OnResponseReceived(WebClientEventObject e) {
            if (e.ResponseData!=null)
            {
                java.lang.reflect.Type CollectionType= new TypeToken<ArrayList<StatusModel>>(){}.getType();
                BindableStatus=new Gson().fromJson(e.ResponseData,CollectionType);
            }
            OnFinished();
        }
    });
}
    /**
     * The path carries order, status and the current user ID in that order. For example, order 15,
     * status 4 and user 7 end the URL with 15/4/7. The text reply is turned into IsStatusSaved.
     */
    public void SaveOrderStatus(int OrderID,int StatusID){
        String UpdateUrl = "https://api.restaurant-orders.example/orderstatus/saveorderStatus/" + OrderID +"/" +  StatusID +"/" + AppCache.CurrentUser.UserID;
        final WebClient Wc=new WebClient(CurrentContext);
        Wc.GetData(UpdateUrl);
        Wc.setOnResponseReceivedListener(new WebClientListeners() {
            @Override
            public void OnResponseReceived(WebClientEventObject e) {
                 IsStatusSaved = Boolean.valueOf(e.ResponseData);
                 OnFinished();
            }
        });
    }
   /**
    * Has the same path shape and result handling as SaveOrderStatus but uses a different endpoint.
    * Both write IsStatusSaved, so after overlapping calls it holds whichever reply came last.
    */
   public void AcceptOrderFromDinner(int OrderID,int StatusID)
   {
       String UpdateUrl = "https://api.restaurant-orders.example/orderstatus/acceptorderfromdinner/" + OrderID +"/" +  StatusID +"/" + AppCache.CurrentUser.UserID;
       final WebClient Wc=new WebClient(CurrentContext);
       Wc.GetData(UpdateUrl);
       Wc.setOnResponseReceivedListener(new WebClientListeners() {
           @Override
           public void OnResponseReceived(WebClientEventObject e) {
               IsStatusSaved = Boolean.valueOf(e.ResponseData);
               OnFinished();
           }
       });
   }

    /**
     * The phone number is put into the URL path as it is, and the reply is parsed as a single
     * OrderShipmentsModel rather than a list.
     */
    public void GetShipmentDetails(String PhoneNo)
    {

        String UpdateUrl = "https://api.restaurant-orders.example/orders/getshipmentDetails/" + PhoneNo ;
        final WebClient Wc=new WebClient(CurrentContext);
        Wc.GetData(UpdateUrl);
        Wc.setOnResponseReceivedListener(new WebClientListeners() {
            @Override
            public void OnResponseReceived(WebClientEventObject e) {
                // The type is not generic, so this TypeToken matches passing
                // OrderShipmentsModel.class.
                java.lang.reflect.Type CollectionType= new TypeToken<OrderShipmentsModel >(){}.getType();
                ShipmentDetails=new Gson().fromJson(e.ResponseData,CollectionType);
                OnFinished();
            }
        });
    }

    /**
     * The try block covers only serializing, setting up and sending. Anything thrown later, inside
     * the response callback, is not caught here. The reply body is ignored.
     */
    public void  SaveOrderShipments(OrderShipmentsModel item)
    {
        try {
            Gson gson = new Gson();
            String PostData = gson.toJson(item);
            WebClient Wc= new WebClient(CurrentContext);
            Wc.setOnResponseReceivedListener(new WebClientListeners() {
                @Override
                public void OnResponseReceived(WebClientEventObject e) {
                    OnFinished();
                }
            });
            String UpdateUrl = "https://api.restaurant-orders.example/orders/saveordershipments";
            Wc.PostData(UpdateUrl,PostData);
        } catch (Exception ex) {
            LogHelper.HandleException(ex);
        }
    }


    /**
     * The path is built from the portion ID, the order ID and AppCache.HisUserID. The reply is
     * ignored and only completion is signalled.
     */
    public void GoToReadyToServe(int OrderDetailPortionID,int OrderID)
    {

        String UpdateUrl = "https://api.restaurant-orders.example/orders/notifyrts/" + OrderDetailPortionID +"/" + OrderID + "/" +  AppCache.HisUserID;
        final WebClient Wc =new WebClient(CurrentContext);
        Wc.GetData(UpdateUrl);
        Wc.setOnResponseReceivedListener(new WebClientListeners() {
            @Override
            public void OnResponseReceived(WebClientEventObject e) {
                OnFinished();
            }
        });
    }
    /**
     * Posts the filter and parses the reply into BindableRunningOrder. If parsing fails, the error
     * is logged and the field keeps its earlier value, but OnFinished still runs.
     */
    public void  GetRunningOrdersByWaitor(FilterModel item)
    {
        Gson gson = new Gson();
        String PostData= gson.toJson(item);
        String UpdateUrl = "https://api.restaurant-orders.example/orders/getrunningorderviewmodels";
        final WebClient Wc =new WebClient(CurrentContext);
        Wc.PostData(UpdateUrl,PostData);
        Wc.setOnResponseReceivedListener(new WebClientListeners() {
            @Override
            public void OnResponseReceived(WebClientEventObject e) {
                if (e.ResponseData!=null)
                {

                    try {
                        java.lang.reflect.Type CollectionType= new TypeToken<ArrayList<OrdersViewModel>>(){}.getType();
                        BindableRunningOrder=new Gson().fromJson(e.ResponseData,CollectionType);
                    } catch (Exception ex) {
                        LogHelper.HandleException(ex);
                    }

                }
                OnFinished();
            }
        });
    }

   /**
    * Changes the caller's FilterModel in place by replacing its StatusIDs before sending. A user
    * flagged as both waiter and cashier gets IDs 2, 4 and 9; any other user gets 4 and 9.
    */
   public void GetRTBOrders(FilterModel item){
       item.StatusIDs = new ArrayList<>();
       if (AppCache.IsWaiter && AppCache.IsCashier)
       {
           item.StatusIDs.add(2);
           item.StatusIDs.add(4);
           item.StatusIDs.add(9);
       }
       else{
           item.StatusIDs.add(4);
           item.StatusIDs.add(9);
       }
       Gson gson = new Gson();
       String PostData= gson.toJson(item);
       String UpdateUrl = "https://api.restaurant-orders.example/orders/getrtborders";
       final WebClient Wc =new WebClient(CurrentContext);
       Wc.PostData(UpdateUrl,PostData);
       Wc.setOnResponseReceivedListener(new WebClientListeners() {
           @Override
           public void OnResponseReceived(WebClientEventObject e) {
               if (e.ResponseData!=null)
               {
                   java.lang.reflect.Type CollectionType= new TypeToken<ArrayList<OrdersViewModel>>(){}.getType();
                   BindableReadyToBillOrders=new Gson().fromJson(e.ResponseData,CollectionType);
               }
               OnFinished();
           }
       });

   }

    /**
     * Posts the filter to the generic filter endpoint and stores the list in BindableTestOrders.
     */
    public void GetTestOrders(FilterModel item){
        Gson gson = new Gson();
        String PostData= gson.toJson(item);
        String UpdateUrl = "https://api.restaurant-orders.example/orders/filter";
        final WebClient Wc =new WebClient(CurrentContext);
        Wc.PostData(UpdateUrl,PostData);
        Wc.setOnResponseReceivedListener(new WebClientListeners() {
            @Override
            public void OnResponseReceived(WebClientEventObject e) {
                if (e.ResponseData!=null)
                {
                    java.lang.reflect.Type CollectionType= new TypeToken<ArrayList<OrdersViewModel>>(){}.getType();
                    BindableTestOrders=new Gson().fromJson(e.ResponseData,CollectionType);
                }
                OnFinished();
            }
        });

    }

    /**
     * Posts the filter and stores the returned list in BindableRtsOrders.
     */
    public void GetRTSOrders(FilterModel item){
        Gson gson = new Gson();
        String PostData= gson.toJson(item);
        String UpdateUrl = "https://api.restaurant-orders.example/orders/getrtsorders";
        final WebClient Wc =new WebClient(CurrentContext);
        Wc.PostData(UpdateUrl,PostData);
        Wc.setOnResponseReceivedListener(new WebClientListeners() {
            @Override
            public void OnResponseReceived(WebClientEventObject e) {
                if (e.ResponseData!=null)
                {
                    java.lang.reflect.Type CollectionType= new TypeToken<ArrayList<OrdersViewModel>>(){}.getType();
                    BindableRtsOrders=new Gson().fromJson(e.ResponseData,CollectionType);
                }
                OnFinished();
            }
        });

    }
   /**
    * A parse failure is logged rather than thrown. BindableKitchenDisply then keeps its earlier
    * list, and the listener still fires.
    */
   public void  GetKitchenOrders(FilterModel item)
    {
        Gson gson = new Gson();
        String PostData= gson.toJson(item);
        String UpdateUrl = "https://api.restaurant-orders.example/orders/getkitchenorders";
        final WebClient Wc =new WebClient(CurrentContext);
        Wc.PostData(UpdateUrl,PostData);
        Wc.setOnResponseReceivedListener(new WebClientListeners() {
            @Override
            public void OnResponseReceived(WebClientEventObject e) {
                try{
                if (e.ResponseData!=null)
                {
                   java.lang.reflect.Type CollectionType= new TypeToken<ArrayList<OrdersViewModel>>(){}.getType();
                    BindableKitchenDisply=new Gson().fromJson(e.ResponseData,CollectionType);
                }}catch (Exception ex)
                {
                    LogHelper.HandleException(ex);
                }
                OnFinished();
            }
        });

    }
  /**
   * Writes into the shared static OrderBag.MyOrders rather than a field of this instance, so the
   * result can be read from anywhere in the app.
   */
  public void LoadMyOrders(FilterModel item)
    {
        Gson gson = new Gson();
        String PostData= gson.toJson(item);
        String UpdateUrl = "https://api.restaurant-orders.example/orders/getmyorderviewmodel/";
        final WebClient Wc =new WebClient(CurrentContext);
        Wc.PostData(UpdateUrl,PostData);
        Wc.setOnResponseReceivedListener(new WebClientListeners() {
            @Override
            public void OnResponseReceived(WebClientEventObject e) {
                if (e.ResponseData!=null)
                {
                    java.lang.reflect.Type CollectionType= new TypeToken<ArrayList<OrdersViewModel>>(){}.getType();
                    OrderBag.MyOrders=new Gson().fromJson(e.ResponseData,CollectionType);
                }
                OnFinished();
            }
        });

   }
   /**
    * Stores the parsed list in the shared static AppCache.PendingOrders.
    */
   public void LoadPendingOrders(FilterModel ThisFilter)
    {
        Gson gson = new Gson();
        String PostData= gson.toJson(ThisFilter);
        String UpdateUrl = "https://api.restaurant-orders.example/orders/getpendingorderviewmodels";
        final WebClient Wc =new WebClient(CurrentContext);
        Wc.PostData(UpdateUrl,PostData);
        Wc.setOnResponseReceivedListener(new WebClientListeners() {
            @Override
            public void OnResponseReceived(WebClientEventObject e) {
                if (e.ResponseData!=null)
                {
                    java.lang.reflect.Type CollectionType= new TypeToken<ArrayList<OrdersViewModel>>(){}.getType();
                    AppCache.PendingOrders=new Gson().fromJson(e.ResponseData,CollectionType);
                }
                OnFinished();
            }
        });

    }
}
