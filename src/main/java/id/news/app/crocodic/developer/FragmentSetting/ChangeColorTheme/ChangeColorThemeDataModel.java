package id.news.app.crocodic.developer.FragmentSetting.ChangeColorTheme;

/**
 * One preset theme colour: the parsed colour of its swatch, its name and the hex code that is
 * stored when it is chosen.
 */
public class ChangeColorThemeDataModel {

    private int imageColor;
    private String colorName;
    private String colorCode;

    public ChangeColorThemeDataModel(int imageColor, String colorName, String colorCode) {
        this.imageColor = imageColor;
        this.colorName = colorName;
        this.colorCode = colorCode;
    }

    public int getImageColor() {
        return imageColor;
    }

    public String getColorName() {
        return colorName;
    }

    public String getColorCode() {
        return colorCode;
    }
}
