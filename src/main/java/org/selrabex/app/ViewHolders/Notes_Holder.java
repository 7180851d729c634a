/*
 * Immutable value for one note row: five strings set once by the constructor and read through
 * getters. AccountFragment fills them from the keys Subject, Course, Details, Category and File.
 */
package org.selrabex.app.ViewHolders;

/**
 * One downloadable note; DownURL is its file name under the portal's Notes/Files/.
 */
public class Notes_Holder {
    /**
     * Kept exactly as the JSON gave them; nothing here checks or parses them.
     */
    private String Subject, Course, Details, Category, DownURL;

    public Notes_Holder(String Subject, String Course, String Details, String Category, String DownURL) {
        this.Subject = Subject;
        this.Course = Course;
        this.Details = Details;
        this.Category = Category;
        this.DownURL = DownURL;
    }

    public String getSubject() { return Subject; }
    public String getCourse() { return Course; }
    public String getDetails() { return Details; }
    public String getCategory() { return Category; }
    public String getDownURL() { return DownURL; }
}
