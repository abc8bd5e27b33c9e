package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import models.BillingModel;
import models.CashDrawerModel;
import models.DailySalesReportModel;
import models.DishCategoriesModel;
import models.DishPortionsModel;
import models.DishesModel;
import models.FilterModel;
import models.ModifiersModel;
import models.OrderDetailModifiersModel;
import models.OrderDetailsViewModel;
import models.OrderModifiersViewModel;
import models.OrderShipmentsModel;
import models.OrderStatusModel;
import models.OrderTaxesViewModel;
import models.OrdersViewModel;
import models.PaymentTypesModel;
import models.RestaurantEmployeeModel;
import models.RestaurantPrintersModel;
import models.RestaurantTablesModel;
import models.RestaurantsModel;
import models.SalesModel;
import models.SystemSettingsModel;
import models.UserDevicesModel;
import models.UserRolesModel;
import models.UsersModel;

/*
 * A stand-in for the app's backend web API, which can't be had here. It listens on 127.0.0.1:80
 * and, with TLS, on 127.0.0.1:443, and answers the same paths on every host name of stubs/hosts (the Host header is ignored),
 * case-insensitively and with or without a trailing slash, from data held in memory (Store),
 * loaded from stubs/backend/seed.json (relative to the working directory, the project root).
 * Each endpoint does on that data the work the app implies; image paths get a placeholder PNG.
 * Run on its own: java -cp <classes>:<gson jar> backend.BackendServer
 * In tests: BackendServer.start() once per JVM, BackendServer.reset() for fresh seed data,
 * BackendServer.store() to read the data.
 */
public class BackendServer {

    static final String SeedFile = "stubs/backend/seed.json";
    static final String ImageFile = "stubs/backend/placeholder.png";
    static final String KeyFile = "stubs/backend/backend.p12";
    static final char[] KeyPassword = "standin".toCharArray();
    static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    public static final Object Lock = new Object();
    private static HttpServer Server;
    private static Store Data;
    private static byte[] Image;

    // Status ids the app relies on.
    static final int Pending = 1, Acknowledge = 2, ReadyToServe = 3, BillReady = 4, Void = 5, BillPrinted = 6, PayLater = 9;
    static final int Cash = 1;

    // What a handler gets: the path segments after the route, the query and the body.
    static class Request {
        String[] Args;
        Map<String, String> Query = new HashMap<>();
        String Body;

        String Arg(int i) { return i < Args.length ? Args[i] : null; }
        int IntArg(int i) { return Integer.parseInt(Arg(i).trim()); }
        Integer UserArg(int i) { try { return IntArg(i); } catch (Exception ex) { return null; } }
        <T> T Body(Class<T> Type) { return gson.fromJson(Body, Type); }
    }

    static class NotFound extends RuntimeException {
        NotFound(String What) { super(What); }
    }

    // A handler's answer: a String is sent as it is, anything else (null too) as JSON.
    interface Route { Object Answer(Request R) throws Exception; }

    static final Map<String, Route> Routes = new HashMap<>();
    static {
        Routes.put("usersbydeviceid/getorcreateuser", BackendServer::GetOrCreateUser);
        Routes.put("users/getaccesstokenwithuser", BackendServer::AccessToken);
        Routes.put("users/updateuser", BackendServer::UpdateUser);
        Routes.put("users/updateuserdetail", BackendServer::UpdateUser);
        Routes.put("users/registeruserdevice", BackendServer::RegisterDevice);
        Routes.put("apps/syncversion", R -> gson.toJson(Data.AppVersion));
        Routes.put("restaurants/getrestaurantbyuserid", BackendServer::RestaurantByUser);
        Routes.put("restaurants/location", BackendServer::RestaurantsByLocation);
        Routes.put("restaurants/getprintersettings", BackendServer::PrinterSettings);
        Routes.put("tables/gettablesbyrestaurant", BackendServer::Tables);
        Routes.put("categories-full", BackendServer::Categories);
        Routes.put("orders/save-optimized", BackendServer::SaveOrder);
        Routes.put("orders/getrunningorderviewmodels", BackendServer::RunningOrders);
        Routes.put("orders/getkitchenorders", BackendServer::KitchenOrders);
        Routes.put("orders/notifyrts", BackendServer::NotifyRts);
        Routes.put("orders/getrtsorders", R -> Filter(R.Body(FilterModel.class)));
        Routes.put("orders/getrtborders", R -> Filter(R.Body(FilterModel.class)));
        Routes.put("orders/getpendingorderviewmodels", R -> Filter(R.Body(FilterModel.class)));
        Routes.put("orders/getmyorderviewmodel", R -> Filter(R.Body(FilterModel.class)));
        Routes.put("orders/getordersbydate", R -> Filter(R.Body(FilterModel.class)));
        Routes.put("orders/filter", R -> Filter(R.Body(FilterModel.class)));
        Routes.put("orders/getvoidorders", BackendServer::VoidOrders);
        Routes.put("orders/getshipmentdetails", BackendServer::ShipmentDetails);
        Routes.put("orders/saveordershipments", BackendServer::SaveShipment);
        Routes.put("orders/liststatus", R -> Data.Statuses);
        Routes.put("orderstatus/saveorderstatus", BackendServer::SaveOrderStatus);
        Routes.put("orderstatus/acceptorderfromdinner", BackendServer::SaveOrderStatus);
        Routes.put("orderstatus/savevoidorder", BackendServer::SaveVoid);
        Routes.put("orderstatus/savepaylatercustomer", BackendServer::SavePayLater);
        Routes.put("sales/listpaymenttypes", R -> Data.PaymentTypes);
        Routes.put("sales/createsale", BackendServer::CreateSale);
        Routes.put("billing/getbillingdishdata", BackendServer::BillingData);
        Routes.put("sales/getdailysalereport", BackendServer::DailyReport);
        Routes.put("cashdrawer/savecashdrawer", BackendServer::SaveCashDrawer);
        Routes.put("cashdrawer/checkdayopenandclose", BackendServer::CheckDay);
        Routes.put("cashdrawer/getsaleamountbydayopen", BackendServer::DayOpenAmount);
        Routes.put("cashdrawer/getsalesamountbydayclose", BackendServer::DayCloseAmount);
        Routes.put("getnotification/user", R -> Data.Promotions);
        Routes.put("restaurantemployee", BackendServer::Memberships);
        Routes.put("restaurantemployee/deleteemployee", BackendServer::DeleteMembership);
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stand-in backend listening on http://127.0.0.1:80 and https://127.0.0.1:443 for every host of stubs/hosts (seed " + SeedFile + ")");
        Thread.currentThread().join();
    }

    // Binds 127.0.0.1:80 and 443 once; later calls do nothing.
    public static synchronized void start() {
        if (Server != null) return;
        try {
            if (Data == null) reset();
            Image = Files.readAllBytes(Paths.get(ImageFile));
            HttpServer Started = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
            Started.createContext("/", BackendServer::Handle);
            Started.setExecutor(Executors.newCachedThreadPool(Job -> {
                Thread Worker = new Thread(Job, "backend");
                Worker.setDaemon(true);
                return Worker;
            }));
            Started.start();
            // The app's web API is https: the same handler on 443, with the self-signed key of
            // KeyFile (every host of stubs/hosts), which the test JVM trusts (pom.xml).
            KeyStore Keys = KeyStore.getInstance("PKCS12");
            try (InputStream In = Files.newInputStream(Paths.get(KeyFile))) {
                Keys.load(In, KeyPassword);
            }
            KeyManagerFactory Managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            Managers.init(Keys, KeyPassword);
            SSLContext Tls = SSLContext.getInstance("TLS");
            Tls.init(Managers.getKeyManagers(), null, null);
            HttpsServer Secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
            Secure.setHttpsConfigurator(new HttpsConfigurator(Tls));
            Secure.createContext("/", BackendServer::Handle);
            Secure.setExecutor(Started.getExecutor());
            Secure.start();
            Server = Started;
        } catch (IOException ex) {
            throw new UncheckedIOException("The stand-in backend can't listen on 127.0.0.1:80 and 443", ex);
        } catch (GeneralSecurityException ex) {
            throw new IllegalStateException("Can't load " + KeyFile, ex);
        }
    }

    // Drops everything held and loads the seed data again.
    public static synchronized void reset() {
        try {
            Store Fresh = gson.fromJson(new String(Files.readAllBytes(Paths.get(SeedFile)), StandardCharsets.UTF_8), Store.class);
            Fresh.Complete();
            synchronized (Lock) {
                Data = Fresh;
            }
        } catch (IOException ex) {
            throw new UncheckedIOException("Can't read " + SeedFile, ex);
        }
    }

    // The data held now (read it inside synchronized (BackendServer.Lock) while requests run).
    public static Store store() {
        synchronized (Lock) {
            return Data;
        }
    }

    static void Handle(HttpExchange Exchange) throws IOException {
        int Code = 200;
        String Type = "application/json; charset=utf-8";
        byte[] Out;
        try {
            List<String> Segments = new ArrayList<>();
            for (String Each : Exchange.getRequestURI().getRawPath().split("/"))
                if (!Each.isEmpty()) Segments.add(URLDecoder.decode(Each, StandardCharsets.UTF_8));
            String Path = String.join("/", Segments).toLowerCase(Locale.ROOT);
            if (Path.matches(".*\\.(ashx|png|jpg|jpeg|gif)")) {
                Out = Image;
                Type = "image/png";
            } else {
                Route Found = null;
                int Used = 0;
                for (int n = Segments.size(); n > 0 && Found == null; n--) {
                    Found = Routes.get(String.join("/", Segments.subList(0, n)).toLowerCase(Locale.ROOT));
                    Used = n;
                }
                if (Found == null) throw new NotFound(Path);
                Request R = new Request();
                R.Args = Segments.subList(Used, Segments.size()).toArray(new String[0]);
                String Query = Exchange.getRequestURI().getRawQuery();
                if (Query != null)
                    for (String Pair : Query.split("&")) {
                        String[] Parts = Pair.split("=", 2);
                        R.Query.put(URLDecoder.decode(Parts[0], StandardCharsets.UTF_8).toLowerCase(Locale.ROOT),
                                Parts.length > 1 ? URLDecoder.decode(Parts[1], StandardCharsets.UTF_8) : "");
                    }
                R.Body = new String(Exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                String Text;
                synchronized (Lock) {
                    Object Answer = Found.Answer(R);
                    Text = Answer instanceof String ? (String) Answer : gson.toJson(Answer);
                }
                Out = Text.getBytes(StandardCharsets.UTF_8);
            }
        } catch (NotFound ex) {
            Code = 404;
            Type = "text/plain; charset=utf-8";
            Out = ("Not found: " + ex.getMessage()).getBytes(StandardCharsets.UTF_8);
        } catch (Exception ex) {
            System.err.println("backend: " + Exchange.getRequestMethod() + " " + Exchange.getRequestURI() + " failed");
            ex.printStackTrace();
            Code = 500;
            Type = "text/plain; charset=utf-8";
            Out = String.valueOf(ex).getBytes(StandardCharsets.UTF_8);
        }
        Exchange.getResponseHeaders().set("Content-Type", Type);
        Exchange.sendResponseHeaders(Code, Out.length == 0 ? -1 : Out.length);
        try (OutputStream Body = Exchange.getResponseBody()) {
            Body.write(Out);
        }
    }

    // ---- helpers

    static String Now() {
        SimpleDateFormat Format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        Format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return Format.format(new Date());
    }

    static String Today() {
        return Now().substring(0, 10);
    }

    static double Round(double Value) {
        return Math.round(Value * 100) / 100.0;
    }

    static String Money(double Value) {
        return String.format(Locale.US, "%.2f", Value);
    }

    static double Number(String Text) {
        try {
            return Double.parseDouble(Text.replace("\"", "").replace("$", "").trim());
        } catch (Exception ex) {
            return 0;
        }
    }

    static LocalDate ParseDate(String Text) {
        if (Text == null || Text.trim().isEmpty()) return null;
        return LocalDate.parse(Text.replaceAll("\\s", ""), DateTimeFormatter.ofPattern("d-M-yyyy"));
    }

    static OrdersViewModel Order(int OrderID) {
        OrdersViewModel Found = Data.FindOrder(OrderID);
        if (Found == null) throw new NotFound("order " + OrderID);
        return Found;
    }

    static String DishName(OrderDetailsViewModel Line) {
        return Line.OpenDishDescription != null && !Line.OpenDishDescription.isEmpty() ? Line.OpenDishDescription : Line.Description;
    }

    // Sets the status of the order (DetailID 0) or of one of its lines, and keeps the change.
    static void SetStatus(OrdersViewModel Order, int DetailID, int StatusID, Integer UserID, String Remarks) {
        if (DetailID == 0) {
            Order.CurrentStatusID = StatusID;
            Order.CurrentStatusName = Data.StatusName(StatusID);
        } else {
            for (OrderDetailsViewModel Line : Order.Details)
                if (Line.OrderDetailID == DetailID) {
                    Line.OrderDetailStatusID = StatusID;
                    Line.OrderDetailStatusName = Data.StatusName(StatusID);
                }
        }
        OrderStatusModel Change = new OrderStatusModel();
        Change.OrderStatusID = Data.NewID("OrderStatus", 1);
        Change.OrderID = Order.OrderID;
        Change.OrderDetailID = DetailID;
        Change.StatusID = StatusID;
        Change.Remarks = Remarks;
        Change.CreatedBy = UserID == null ? 0 : UserID;
        Change.CreatedDate = Now();
        Change.IsActive = "true";
        Data.OrderStatuses.add(Change);
    }

    // Line prices (portion price x quantity, plus the modifiers once), the order's price without
    // its void lines, and the restaurant's taxes on it.
    static void Reprice(OrdersViewModel Order) {
        double Total = 0;
        for (OrderDetailsViewModel Line : Order.Details) {
            double LinePrice = Line.OrderPortionPrice * Line.Quantity;
            for (OrderModifiersViewModel Modifier : Line.Modifiers) LinePrice += Modifier.OrderModiferPrice;
            Line.OrderDetailPrice = Round(LinePrice);
            if (Line.OrderDetailStatusID != Void) Total += LinePrice;
        }
        Order.Price = Round(Total);
        Order.Taxes = new ArrayList<>();
        double Taxes = 0;
        RestaurantsModel Restaurant = Data.FindRestaurant(Order.RestaurantID);
        if (Restaurant != null && Restaurant.SystemSettings != null)
            for (SystemSettingsModel Setting : Restaurant.SystemSettings)
                if ("Tax".equals(Setting.ItemDataType)) {
                    OrderTaxesViewModel Tax = new OrderTaxesViewModel();
                    Tax.TaxName = Setting.ItemName;
                    Tax.TaxPercentage = Setting.ItemValue;
                    double Value = Round(Total * Number(Setting.ItemValue));
                    Tax.TaxValue = Money(Value);
                    Taxes += Value;
                    Order.Taxes.add(Tax);
                }
        Order.GradTotal = Round(Total + Taxes);
    }

    // The orders matching every filter field that is set.
    static ArrayList<OrdersViewModel> Filter(FilterModel F) {
        LocalDate From = ParseDate(F.FromDate), To = ParseDate(F.ToDate);
        ArrayList<OrdersViewModel> Found = new ArrayList<>();
        for (OrdersViewModel Order : Data.Orders) {
            if (F.RestaurantID != null && !F.RestaurantID.equals(Order.RestaurantID)) continue;
            if (F.UserID != null && !F.UserID.equals(Order.WaiterID)) continue;
            if (F.RestaurantTableID != null && !F.RestaurantTableID.equals(Order.RestaurantTableID)) continue;
            if (F.DinnerID != null && !F.DinnerID.equals(Order.CreatedBy)) continue;
            if (F.StatusIDs != null && !F.StatusIDs.isEmpty() && !F.StatusIDs.contains(Order.CurrentStatusID)) continue;
            if (F.KitchenID != null && F.KitchenID > 0 && Order.Details.stream().noneMatch(Line -> F.KitchenID.equals(Line.KitchenID))) continue;
            LocalDate Day = LocalDate.parse(Order.CreatedDate.substring(0, 10));
            if (From != null && Day.isBefore(From) || To != null && Day.isAfter(To)) continue;
            Found.add(Order);
        }
        return Found;
    }

    // ---- users

    static Object GetOrCreateUser(Request R) {
        String DeviceID = R.Arg(0) != null ? R.Arg(0) : R.Query.get("deviceid");
        if (DeviceID == null && !R.Body.trim().isEmpty()) {
            JsonElement Posted = JsonParser.parseString(R.Body);
            if (Posted.isJsonPrimitive()) DeviceID = Posted.getAsString();
            else if (Posted.isJsonObject()) {
                JsonObject Fields = Posted.getAsJsonObject();
                if (Fields.has("HisUserDevice") && Fields.get("HisUserDevice").isJsonObject()) Fields = Fields.getAsJsonObject("HisUserDevice");
                if (Fields.has("DeviceID")) DeviceID = Fields.get("DeviceID").getAsString();
            }
        }
        if (DeviceID == null || DeviceID.isEmpty()) throw new IllegalArgumentException("no device id");
        int LastID = 0;
        for (UsersModel Each : Data.Users) {
            if (Each.HisUserDevice != null && DeviceID.equals(Each.HisUserDevice.DeviceID)) return Each;
            LastID = Math.max(LastID, Each.UserID);
        }
        UsersModel User = new UsersModel();
        User.UserID = LastID + 1;
        User.UserName = "user" + User.UserID;
        User.IsActive = "true";
        User.CreatedDate = Now();
        User.UserRoles = new ArrayList<>();
        User.DesignationIDList = new ArrayList<>();
        User.HisUserDevice = new UserDevicesModel();
        User.HisUserDevice.UserDeviceID = User.UserID;
        User.HisUserDevice.UserID = User.UserID;
        User.HisUserDevice.DeviceID = DeviceID;
        Data.Users.add(User);
        return User;
    }

    static Object AccessToken(Request R) {
        int UserID = R.IntArg(0);
        if (Data.FindUser(UserID) == null) throw new NotFound("user " + UserID);
        String Token = UUID.randomUUID().toString().replace("-", "");
        Data.AccessTokens.put(UserID, Token);
        return gson.toJson(Token);
    }

    static Object UpdateUser(Request R) {
        UsersModel Posted;
        if (R.Body.trim().isEmpty() && R.Args.length >= 2) {
            Posted = new UsersModel();
            Posted.UserID = R.IntArg(0);
            Posted.PhoneNo = R.Arg(1);
        } else Posted = R.Body(UsersModel.class);
        UsersModel User = Data.FindUser(Posted.UserID);
        if (User == null) return false;
        if (Posted.PhoneNo != null) User.PhoneNo = Posted.PhoneNo;
        if (Posted.EmailAddress != null) User.EmailAddress = Posted.EmailAddress;
        if (Posted.Address != null) User.Address = Posted.Address;
        if (Posted.UserName != null) User.UserName = Posted.UserName;
        if (Posted.FirstName != null) User.FirstName = Posted.FirstName;
        if (Posted.LastName != null) User.LastName = Posted.LastName;
        User.ModifiedDate = Now();
        return true;
    }

    static Object RegisterDevice(Request R) {
        UserDevicesModel Posted = R.Body(UserDevicesModel.class);
        UsersModel User = Data.FindUser(Posted.UserID);
        for (UsersModel Each : Data.Users)
            if (User == null && Each.HisUserDevice != null && Posted.DeviceID != null && Posted.DeviceID.equals(Each.HisUserDevice.DeviceID)) User = Each;
        if (User == null) return false;
        if (User.HisUserDevice == null) {
            User.HisUserDevice = new UserDevicesModel();
            User.HisUserDevice.UserDeviceID = User.UserID;
            User.HisUserDevice.UserID = User.UserID;
        }
        UserDevicesModel Device = User.HisUserDevice;
        if (Posted.DeviceID != null) Device.DeviceID = Posted.DeviceID;
        Device.ApiRegistrationID = Posted.ApiRegistrationID;
        Device.AppVersion = Posted.AppVersion;
        Device.MobileTypeID = Posted.MobileTypeID;
        Device.ModifiedDate = Now();
        return true;
    }

    // ---- restaurants, tables, menu

    static Object RestaurantByUser(Request R) {
        int UserID = R.IntArg(0);
        for (RestaurantEmployeeModel Each : Data.Employees)
            if (Each.EmployeeID == UserID) return Data.FindRestaurant(Each.RestaurantID);
        return null;
    }

    static Object RestaurantsByLocation(Request R) {
        String Text = R.Arg(0) == null ? "-1" : R.Arg(0).trim().toLowerCase(Locale.ROOT);
        ArrayList<RestaurantsModel> Found = new ArrayList<>();
        for (RestaurantsModel Each : Data.Restaurants)
            if (Text.equals("-1") || Text.isEmpty()
                    || Each.Location != null && Each.Location.toLowerCase(Locale.ROOT).contains(Text)
                    || Each.Description != null && Each.Description.toLowerCase(Locale.ROOT).contains(Text))
                Found.add(Each);
        return Found;
    }

    static Object PrinterSettings(Request R) {
        int RestaurantID = R.IntArg(0);
        ArrayList<RestaurantPrintersModel> Found = new ArrayList<>();
        for (RestaurantPrintersModel Each : Data.Printers) if (Each.RestaurantID == RestaurantID) Found.add(Each);
        return Found;
    }

    static Object Tables(Request R) {
        RestaurantsModel Restaurant = Data.FindRestaurant(R.IntArg(0));
        return Restaurant == null || Restaurant.RestaurantTables == null ? new ArrayList<RestaurantTablesModel>() : Restaurant.RestaurantTables;
    }

    static Object Categories(Request R) {
        int RestaurantID = R.IntArg(0);
        ArrayList<DishCategoriesModel> Found = new ArrayList<>();
        for (DishCategoriesModel Each : Data.Categories) if (Each.RestaurantID == RestaurantID) Found.add(Each);
        return Found;
    }

    // ---- orders

    // A new order (OrderID <= 0) with its lines, or the new lines (OrderDetailID <= 0) of an
    // existing one; answers the order id.
    static Object SaveOrder(Request R) {
        OrdersViewModel Posted = R.Body(OrdersViewModel.class);
        OrdersViewModel Order;
        if (Posted.OrderID != null && Posted.OrderID > 0) {
            Order = Order(Posted.OrderID);
            if (Posted.Customername != null) Order.Customername = Posted.Customername;
            if (Posted.PhoneNo != null) Order.PhoneNo = Posted.PhoneNo;
            if (Posted.ShippingAddress != null) Order.ShippingAddress = Posted.ShippingAddress;
            if (Posted.Details != null)
                for (OrderDetailsViewModel Line : Posted.Details)
                    for (OrderDetailsViewModel Saved : Order.Details)
                        if (Line.OrderDetailID != null && Line.OrderDetailID.equals(Saved.OrderDetailID) && Line.IsTakeAway != null)
                            Saved.IsTakeAway = Line.IsTakeAway;
        } else {
            Order = new OrdersViewModel();
            Order.OrderID = Data.NewID("Order", 1001);
            Order.RestaurantID = Posted.RestaurantID;
            Order.WaiterID = Posted.WaiterID;
            Order.CreatedBy = Posted.CreatedBy;
            Order.CreatedDate = Now();
            Order.RestaurantTableID = Posted.RestaurantTableID;
            Order.TableName = Posted.TableName;
            RestaurantsModel Restaurant = Data.FindRestaurant(Order.RestaurantID);
            if (Order.TableName == null && Restaurant != null && Restaurant.RestaurantTables != null)
                for (RestaurantTablesModel Table : Restaurant.RestaurantTables)
                    if (Order.RestaurantTableID != null && Table.RestaurantTableID == Order.RestaurantTableID) Order.TableName = Table.TableName;
            Order.Customername = Posted.Customername;
            Order.PhoneNo = Posted.PhoneNo;
            Order.ShippingAddress = Posted.ShippingAddress;
            Order.Remarks = Posted.Remarks;
            Order.Details = new ArrayList<>();
            Data.Orders.add(Order);
            int Status = Posted.CurrentStatusID != null ? Posted.CurrentStatusID : Posted.WaiterID != null ? Acknowledge : Pending;
            SetStatus(Order, 0, Status, Posted.CreatedBy, null);
        }
        if (Posted.Details != null)
            for (OrderDetailsViewModel Line : Posted.Details)
                if (Line.OrderDetailID == null || Line.OrderDetailID <= 0) AddLine(Order, Line);
        Reprice(Order);
        if (Order.PhoneNo != null && !Order.PhoneNo.trim().isEmpty() && (Order.Customername != null || Order.ShippingAddress != null)) {
            OrderShipmentsModel Shipment = null;
            for (OrderShipmentsModel Each : Data.Shipments) if (Each.OrderID == Order.OrderID) Shipment = Each;
            if (Shipment == null) {
                Shipment = new OrderShipmentsModel();
                Shipment.OrderShipmentID = Data.NewID("Shipment", 1);
                Shipment.OrderID = Order.OrderID;
                Shipment.CreatedDate = Now();
                Shipment.IsActive = "true";
                Data.Shipments.add(Shipment);
            }
            Shipment.CustomerName = Order.Customername;
            Shipment.PhoneNo = Order.PhoneNo.trim();
            Shipment.ShippingAddress = Order.ShippingAddress;
        }
        return Order.OrderID;
    }

    static void AddLine(OrdersViewModel Order, OrderDetailsViewModel Line) {
        DishesModel Dish = Data.FindDish(Line.DishID);
        DishPortionsModel Portion = null;
        if (Dish != null)
            for (DishPortionsModel Each : Dish.DishPortions) if (Line.DishPortionID != null && Each.DishPortionID == Line.DishPortionID) Portion = Each;
        Line.OrderDetailID = Data.NewID("OrderDetail", 2001);
        Line.OrderDetailPortionID = Data.NewID("OrderDetailPortion", 3001);
        Line.OrderID = Order.OrderID;
        Line.OrderCreatedDate = Order.CreatedDate;
        Line.TableName = Order.TableName;
        if (Line.Description == null && Dish != null) Line.Description = Dish.Description;
        if (Line.KitchenID == null) Line.KitchenID = Dish != null ? Dish.KitchenID : 0;
        if (Line.KitchenName == null && Dish != null && Dish.Kitchens != null) Line.KitchenName = Dish.Kitchens.Description;
        if (Line.PortionName == null || Line.PortionName.trim().isEmpty())
            Line.PortionName = Portion != null && Portion.Portions != null ? Portion.Portions.Description : "Regular";
        if (Line.OrderPortionPrice == null) Line.OrderPortionPrice = Portion != null ? Number(Portion.Price) : 0.0;
        if (Line.Quantity == null) Line.Quantity = 1;
        if (Line.OrderDetailStatusID == null) Line.OrderDetailStatusID = Pending;
        Line.OrderDetailStatusName = Data.StatusName(Line.OrderDetailStatusID);
        if (Line.IsTakeAway == null) Line.IsTakeAway = false;
        if (Line.IsBuffetMainDish == null) Line.IsBuffetMainDish = false;
        if (Line.Modifiers == null) Line.Modifiers = new ArrayList<>();
        for (OrderModifiersViewModel Modifier : Line.Modifiers) {
            if (Dish != null && Dish.ModifierGroups != null && Dish.ModifierGroups.Modifiers != null)
                for (ModifiersModel Known : Dish.ModifierGroups.Modifiers)
                    if (Modifier.ModifierID != null && Known.ModifierID == Modifier.ModifierID) {
                        if (Modifier.OrderModifierName == null) Modifier.OrderModifierName = Known.Description;
                        if (Modifier.OrderModiferPrice == null) Modifier.OrderModiferPrice = Number(Known.Price);
                    }
            if (Modifier.OrderModiferPrice == null) Modifier.OrderModiferPrice = 0.0;
            Modifier.ObjectState = null;
        }
        Line.ObjectState = null;
        Order.Details.add(Line);
    }

    // The open orders of a table, whoever took them.
    static Object RunningOrders(Request R) {
        FilterModel F = R.Body(FilterModel.class);
        F.UserID = null;
        if (F.StatusIDs == null || F.StatusIDs.isEmpty()) F.StatusIDs = new ArrayList<>(Arrays.asList(Pending, Acknowledge, 7, 8));
        return Filter(F);
    }

    // The orders in StatusIDs with their lines for the kitchen that are not ready yet.
    static Object KitchenOrders(Request R) {
        FilterModel F = R.Body(FilterModel.class);
        Integer KitchenID = F.KitchenID;
        F.KitchenID = null;
        ArrayList<OrdersViewModel> Found = new ArrayList<>();
        for (OrdersViewModel Order : Filter(F)) {
            OrdersViewModel Copy = new OrdersViewModel(Order);
            Copy.Details.removeIf(Line -> Line.OrderDetailStatusID == ReadyToServe
                    || KitchenID != null && KitchenID > 0 && !KitchenID.equals(Line.KitchenID));
            if (!Copy.Details.isEmpty()) Found.add(Copy);
        }
        return Found;
    }

    // orders/notifyrts/{OrderDetailPortionID}/{OrderID}/{UserID}: that line is ready.
    static Object NotifyRts(Request R) {
        int PortionID = R.IntArg(0);
        OrdersViewModel Order = Order(R.IntArg(1));
        for (OrderDetailsViewModel Line : Order.Details)
            if (Line.OrderDetailPortionID == PortionID && Line.OrderDetailStatusID != Void) {
                SetStatus(Order, Line.OrderDetailID, ReadyToServe, R.UserArg(2), null);
                return true;
            }
        return false;
    }

    // orderstatus/saveorderStatus and acceptorderfromdinner: {OrderID}/{StatusID}/{UserID}.
    static Object SaveOrderStatus(Request R) {
        OrdersViewModel Order = Data.FindOrder(R.IntArg(0));
        if (Order == null) return false;
        Integer UserID = R.UserArg(2);
        if (Order.WaiterID == null && UserID != null && R.IntArg(1) == Acknowledge) Order.WaiterID = UserID;
        SetStatus(Order, 0, R.IntArg(1), UserID, null);
        return true;
    }

    static Object SaveVoid(Request R) {
        OrderStatusModel Posted = R.Body(OrderStatusModel.class);
        OrdersViewModel Order = Data.FindOrder(Posted.OrderID);
        if (Order == null) return false;
        if (Posted.OrderDetailID == 0) Order.Remarks = Posted.Remarks;
        else if (Order.Details.stream().noneMatch(Line -> Line.OrderDetailID == Posted.OrderDetailID)) return false;
        SetStatus(Order, Posted.OrderDetailID, Void, Posted.CreatedBy, Posted.Remarks);
        if (Posted.OrderDetailID != 0) Reprice(Order);
        return true;
    }

    static Object VoidOrders(Request R) {
        FilterModel F = new FilterModel();
        F.RestaurantID = R.IntArg(0);
        F.StatusIDs = new ArrayList<>(Arrays.asList(Void));
        return Filter(F);
    }

    static Object SavePayLater(Request R) {
        OrdersViewModel Posted = R.Body(OrdersViewModel.class);
        OrdersViewModel Order = Data.FindOrder(Posted.OrderID);
        if (Order == null) return false;
        Order.Remarks = Posted.Remarks;
        SetStatus(Order, 0, PayLater, Posted.CreatedBy, Posted.Remarks);
        return true;
    }

    // The last delivery name and address given for a phone, or null.
    static Object ShipmentDetails(Request R) {
        String Phone = R.Arg(0) == null ? "" : R.Arg(0).trim();
        OrderShipmentsModel Found = null;
        for (OrderShipmentsModel Each : Data.Shipments) if (Phone.equals(Each.PhoneNo)) Found = Each;
        return Found;
    }

    static Object SaveShipment(Request R) {
        OrderShipmentsModel Posted = R.Body(OrderShipmentsModel.class);
        Posted.OrderShipmentID = Data.NewID("Shipment", 1);
        if (Posted.PhoneNo != null) Posted.PhoneNo = Posted.PhoneNo.trim();
        Posted.CreatedDate = Now();
        Data.Shipments.add(Posted);
        return true;
    }

    // ---- sales

    // Records the payments and closes their orders as BillPrinted.
    static Object CreateSale(Request R) {
        SalesModel[] Posted = gson.fromJson(R.Body, SalesModel[].class);
        LinkedHashMap<Integer, Integer> PaidOrders = new LinkedHashMap<>();
        for (SalesModel Sale : Posted) {
            Sale.SaleID = Data.NewID("Sale", 1);
            Sale.CreatedDate = Now();
            Sale.IsActive = "true";
            if (Sale.PaymentType == null)
                for (PaymentTypesModel Type : Data.PaymentTypes) if (Type.PaymentTypeID == Sale.PaymentTypeID) Sale.PaymentType = Type.Description;
            Data.Sales.add(Sale);
            PaidOrders.put(Sale.OrderID, Sale.CreatedBy);
        }
        for (Map.Entry<Integer, Integer> Paid : PaidOrders.entrySet()) {
            OrdersViewModel Order = Data.FindOrder(Paid.getKey());
            if (Order != null) SetStatus(Order, 0, BillPrinted, Paid.getValue(), null);
        }
        return true;
    }

    static Object BillingData(Request R) {
        OrdersViewModel Order = Order(R.IntArg(0));
        OrderShipmentsModel Shipping = null;
        if (Order.Customername != null || Order.ShippingAddress != null) {
            Shipping = new OrderShipmentsModel();
            Shipping.OrderID = Order.OrderID;
            Shipping.CustomerName = Order.Customername;
            Shipping.PhoneNo = Order.PhoneNo;
            Shipping.ShippingAddress = Order.ShippingAddress;
        }
        ArrayList<BillingModel> Lines = new ArrayList<>();
        for (OrderDetailsViewModel Line : Order.Details) {
            if (Line.OrderDetailStatusID == Void) continue;
            BillingModel Bill = new BillingModel();
            Bill.DishID = Line.DishID == null ? 0 : Line.DishID;
            Bill.DishName = DishName(Line);
            Bill.DishCount = Line.Quantity;
            Bill.CostPerPiece = Money(Line.OrderPortionPrice);
            Bill.SalePrice = Round(Line.OrderPortionPrice * Line.Quantity);
            Bill.IsTakeAway = Line.IsTakeAway;
            Bill.Portion = Line.PortionName;
            Bill.ModifiersList = new ArrayList<>();
            for (OrderModifiersViewModel Modifier : Line.Modifiers) {
                OrderDetailModifiersModel Billed = new OrderDetailModifiersModel();
                Billed.OrderDetailID = Line.OrderDetailID;
                Billed.ModifierID = Modifier.ModifierID == null ? 0 : Modifier.ModifierID;
                Billed.Quantity = 1;
                Billed.Price = Money(Modifier.OrderModiferPrice);
                Billed.Modifiers = new ModifiersModel();
                Billed.Modifiers.ModifierID = Billed.ModifierID;
                Billed.Modifiers.Description = Modifier.OrderModifierName;
                Billed.Modifiers.Price = Billed.Price;
                Bill.ModifiersList.add(Billed);
            }
            Bill.ShippingDetails = Shipping;
            Lines.add(Bill);
        }
        return Lines;
    }

    // Today's sales of the restaurant's orders.
    static ArrayList<SalesModel> TodaysSales(int RestaurantID) {
        ArrayList<SalesModel> Found = new ArrayList<>();
        for (SalesModel Sale : Data.Sales) {
            OrdersViewModel Order = Data.FindOrder(Sale.OrderID);
            if (Sale.CreatedDate.startsWith(Today()) && Order != null && Integer.valueOf(RestaurantID).equals(Order.RestaurantID)) Found.add(Sale);
        }
        return Found;
    }

    // What a payment brought in: a cash payment less the change given on its order.
    static double NetPaid(SalesModel Sale) {
        double Paid = Number(Sale.CashPaid);
        if (Sale.PaymentTypeID == Cash)
            for (SalesModel Each : Data.Sales)
                if (Each.OrderID == Sale.OrderID && Number(Each.BalanceAmount) > 0) Paid -= Number(Each.BalanceAmount);
        return Math.max(0, Paid);
    }

    static void Add(Map<String, double[]> Section, String Key, double Quantity, double Price) {
        double[] Sums = Section.computeIfAbsent(Key, k -> new double[2]);
        Sums[0] += Quantity;
        Sums[1] += Price;
    }

    static void Rows(ArrayList<DailySalesReportModel> Rows, String Section, Map<String, double[]> Sums) {
        for (Map.Entry<String, double[]> Each : Sums.entrySet()) {
            DailySalesReportModel Row = new DailySalesReportModel();
            Row.Section = Section;
            Row.Description = Each.getKey();
            Row.Quantity = (int) Each.getValue()[0];
            Row.Price = Round(Each.getValue()[1]);
            Rows.add(Row);
        }
    }

    // Today's figures of the restaurant, in the sections BillPrinter prints.
    static Object DailyReport(Request R) {
        int RestaurantID = R.IntArg(0);
        ArrayList<OrdersViewModel> Live = new ArrayList<>(), Voided = new ArrayList<>();
        for (OrdersViewModel Order : Data.Orders)
            if (Integer.valueOf(RestaurantID).equals(Order.RestaurantID) && Order.CreatedDate.startsWith(Today()))
                (Order.CurrentStatusID == Void ? Voided : Live).add(Order);
        Map<String, double[]> Orders = new LinkedHashMap<>(), Misc = new LinkedHashMap<>(), Types = new LinkedHashMap<>(),
                Waiters = new LinkedHashMap<>(), Accounts = new LinkedHashMap<>(), Items = new LinkedHashMap<>(),
                Modifiers = new LinkedHashMap<>(), Voids = new LinkedHashMap<>(), VoidItems = new LinkedHashMap<>();
        Add(Orders, "Orders", 0, 0);
        Add(Orders, "Paid Orders", 0, 0);
        Add(Orders, "Unpaid Orders", 0, 0);
        Add(Misc, "Discount", 0, 0);
        Add(Misc, "Taxes", 0, 0);
        for (PaymentTypesModel Type : Data.PaymentTypes) Add(Accounts, Type.Description, 0, 0);
        for (OrdersViewModel Order : Live) {
            boolean Paid = Order.CurrentStatusID == BillPrinted;
            Add(Orders, "Orders", 1, Order.Price);
            Add(Orders, Paid ? "Paid Orders" : "Unpaid Orders", 1, Order.Price);
            if (Paid) for (OrderTaxesViewModel Tax : Order.Taxes) Add(Misc, "Taxes", 0, Number(Tax.TaxValue));
            UsersModel Waiter = Order.WaiterID == null ? null : Data.FindUser(Order.WaiterID);
            Add(Waiters, Waiter == null ? "Online" : Waiter.FirstName != null ? Waiter.FirstName : Waiter.UserName, 1, Order.Price);
            boolean Delivery = Order.TableName != null && Order.TableName.toLowerCase(Locale.ROOT).contains("delivery");
            for (OrderDetailsViewModel Line : Order.Details) {
                if (Line.OrderDetailStatusID == Void) {
                    Add(VoidItems, DishName(Line), Line.Quantity, Line.OrderDetailPrice);
                    continue;
                }
                Add(Types, Delivery ? "Delivery" : Line.IsTakeAway ? "Take Away" : "Dine In", Line.Quantity, Line.OrderDetailPrice);
                Add(Items, DishName(Line) + " (" + Line.PortionName + ")", Line.Quantity, Line.OrderPortionPrice * Line.Quantity);
                for (OrderModifiersViewModel Modifier : Line.Modifiers) Add(Modifiers, Modifier.OrderModifierName, 1, Modifier.OrderModiferPrice);
            }
        }
        for (SalesModel Sale : TodaysSales(RestaurantID)) {
            if (Sale.DiscountAmount > 0) Add(Misc, "Discount", 1, Sale.DiscountAmount);
            Add(Accounts, Sale.PaymentType != null ? Sale.PaymentType : "Payment type " + Sale.PaymentTypeID, 1, NetPaid(Sale));
        }
        for (OrdersViewModel Order : Voided) Add(Voids, "Bill " + Order.OrderID + (Order.TableName == null ? "" : " " + Order.TableName), 1, Order.Price);
        ArrayList<DailySalesReportModel> Report = new ArrayList<>();
        Rows(Report, "DailySales", Orders);
        Rows(Report, "Misc", Misc);
        Rows(Report, "DailySalesType", Types);
        Rows(Report, "SalesByWaiter", Waiters);
        Rows(Report, "Accounts", Accounts);
        Rows(Report, "ItemizedDailySales", Items);
        Rows(Report, "ItemizedDailySalesModifiers", Modifiers);
        Rows(Report, "Void", Voids);
        Rows(Report, "Voided Items", VoidItems);
        return Report;
    }

    // ---- cash drawer

    static Object SaveCashDrawer(Request R) {
        CashDrawerModel Entry = R.Body(CashDrawerModel.class);
        Entry.CashDrawerID = Data.NewID("CashDrawer", 1);
        Entry.CreatedDate = Now();
        if (Entry.IsActive == null) Entry.IsActive = "true";
        Data.CashDrawers.add(Entry);
        return gson.toJson(Entry.Value == null ? "" : Entry.Value);
    }

    // Today's latest entry (null fields left out), or null.
    static Object CheckDay(Request R) {
        int RestaurantID = R.IntArg(0);
        CashDrawerModel Latest = null;
        for (CashDrawerModel Each : Data.CashDrawers)
            if (Each.RestaurantID == RestaurantID && Each.CreatedDate.startsWith(Today())) Latest = Each;
        return Latest;
    }

    // The last closing balance.
    static Object DayOpenAmount(Request R) {
        int RestaurantID = R.IntArg(0);
        double Amount = 0;
        for (CashDrawerModel Each : Data.CashDrawers)
            if (Each.RestaurantID == RestaurantID && Each.TransactionTypeID == 2) Amount = Number(Each.Value);
        return Money(Amount);
    }

    // Today's opening value plus today's cash sales.
    static Object DayCloseAmount(Request R) {
        int RestaurantID = R.IntArg(0);
        double Amount = 0;
        for (CashDrawerModel Each : Data.CashDrawers)
            if (Each.RestaurantID == RestaurantID && Each.TransactionTypeID == 1 && Each.CreatedDate.startsWith(Today())) Amount = Number(Each.Value);
        for (SalesModel Sale : TodaysSales(RestaurantID)) if (Sale.PaymentTypeID == Cash) Amount += NetPaid(Sale);
        return Money(Amount);
    }

    // ---- restaurant memberships

    static Object Memberships(Request R) {
        int UserID = R.IntArg(0);
        ArrayList<RestaurantEmployeeModel> Found = new ArrayList<>();
        for (RestaurantEmployeeModel Each : Data.Employees) if (Each.EmployeeID == UserID) Found.add(Each);
        return Found;
    }

    // Removes one membership; the user keeps only the designations (and staff role) left.
    static Object DeleteMembership(Request R) {
        int MembershipID = R.IntArg(0);
        RestaurantEmployeeModel Removed = null;
        for (RestaurantEmployeeModel Each : Data.Employees) if (Each.RestaurantEmployeeID == MembershipID) Removed = Each;
        if (Removed == null) return false;
        Data.Employees.remove(Removed);
        UsersModel User = Data.FindUser(Removed.EmployeeID);
        if (User != null) {
            LinkedHashSet<Integer> Left = new LinkedHashSet<>();
            for (RestaurantEmployeeModel Each : Data.Employees) if (Each.EmployeeID == User.UserID) Left.add(Each.DesignationID);
            User.DesignationIDList = new ArrayList<>(Left);
            if (Left.isEmpty() && User.UserRoles != null) User.UserRoles.removeIf((UserRolesModel Role) -> Role.RoleID == 4);
        }
        return true;
    }
}
