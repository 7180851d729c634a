package org.selrabex.app.ViewHolders;

/**
 * One feature card of the home page: title, description and picture URL.
 */
public class Main_Features_Example {
    private String Title, Description, Image;

    /**
     * Fixed after construction. Image is a full picture URL.
     */
    public Main_Features_Example(String Title, String Description, String Image) {
        this.Title = Title;
        this.Description = Description;
        this.Image = Image;
    }

    public String getTitle() { return Title; }
    public String getDescription() { return Description; }
    public String getImage() { return Image; }
}
