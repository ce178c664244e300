package id.news.app.crocodic.developer.FragmentSetting.About;

/**
 * One info line of the About screen.
 */
public class AboutDataModel {

    private String itemName;

    public AboutDataModel(String itemName) {
        this.itemName = itemName;
    }

    public String getItemName() {
        return itemName;
    }
}
