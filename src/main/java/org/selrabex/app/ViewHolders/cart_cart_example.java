/*
 * Immutable value for one package row: five strings set once by the constructor. CartFragment
 * fills them from PName, PCourse, PType, PPrice and Pid in that order.
 */
package org.selrabex.app.ViewHolders;

/**
 * One package offered for sale.
 */
public class cart_cart_example {
    /**
     * Price stays as the server's text; no arithmetic is done on it here.
     */
    private String SubjectName, CourseName, TypeName, Price, PackageID;

    public cart_cart_example(String SubjectName, String CourseName, String TypeName, String Price, String PackageID) {
        this.SubjectName = SubjectName;
        this.CourseName = CourseName;
        this.TypeName = TypeName;
        this.Price = Price;
        this.PackageID = PackageID;
    }

    public String getSubjectName() { return SubjectName; }
    public String getCourseName() { return CourseName; }
    public String getTypeName() { return TypeName; }
    public String getPrice() { return Price; }
    public String getPackageID() { return PackageID; }
}
