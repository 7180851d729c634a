/*
 * Immutable value for one cart row: five strings set once by the constructor. Its parameter order
 * differs from cart_cart_example's, with price before the package id and type last, so argument
 * lists cannot be copied between the two.
 */
package org.selrabex.app.ViewHolders;

/**
 * One package in the shopping cart.
 */
public class shopping_card_example {
    private String Subject, Course, Price, PackageId, Type;

    public shopping_card_example(String Subject, String Course, String Price, String PackageId, String Type) {
        this.Subject = Subject;
        this.Course = Course;
        this.Price = Price;
        this.PackageId = PackageId;
        this.Type = Type;
    }

    public String getSubject() { return Subject; }
    public String getCourse() { return Course; }
    public String getPrice() { return Price; }
    public String getPackageId() { return PackageId; }
    public String getType() { return Type; }
}
