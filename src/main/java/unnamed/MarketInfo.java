package unnamed;

/**
 * One market of the market list, as MarketStore saves it.
 */
public class MarketInfo {
    public int id;
    public int sorts;
    public String title;
    public String openUrl;
    public String imgMd5;
    public String imgUrl;
    public String imgPath;
}
