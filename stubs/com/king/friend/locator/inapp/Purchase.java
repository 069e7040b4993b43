// Stand-in for the in-app billing helper's purchase (com.king.friend.locator.inapp.Purchase): the item bought.
package com.king.friend.locator.inapp;

public class Purchase {

    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }
}
