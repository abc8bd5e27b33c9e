package gcmutils;

/**
 * A screen that shows orders and reloads them when a pushed order update comes in.
 */
public interface iPostStatus {
    void PostStatusToOrder(Integer OrderID, Integer OrderDetailID, Integer StatusID);
}
