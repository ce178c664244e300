package id.news.app.crocodic.developer.FragmentSetting;

/**
 * One card of the Setting grid: its icon and its label.
 */
public class SettingDataModel {

    private int settingIcon;
    private String settingText;

    public SettingDataModel(int settingIcon, String settingText) {
        this.settingIcon = settingIcon;
        this.settingText = settingText;
    }

    public int getSettingIcon() {
        return settingIcon;
    }

    public String getSettingText() {
        return settingText;
    }
}
