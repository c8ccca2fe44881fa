/* Stand-in for the app store's billing library, which can't be had here: a product's store listing. */
package com.dalnonix.findtheword.billing;

public class ProductInfo {

    private final String title;
    private final String description;
    private final String price;

    ProductInfo(String title, String description, String price) {
        this.title = title;
        this.description = description;
        this.price = price;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }
}
