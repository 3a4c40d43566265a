package ag.sportradar.android.sdk.models;

import org.json.JSONObject;

/**
 * Team jersey color
 */
public class SRJerseyColor extends SRObject {
    /**
     * Color values are kept as the strings received.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Base color
     */
    protected String base;
    /**
     * Sleeve color
     */
    protected String sleeve;
    /**
     * Number color
     */
    protected String number;
    /**
     * Stripes color
     */
    protected String stripes;
    /**
     * Split color
     */
    protected String split;
    /**
     * Horizontal stripes color
     */
    protected String horizontalStripes;
    /**
     * Whether or not this jersey is "real"
     */
    protected boolean real;

    /**
     * Missing color keys become empty strings, not null. A missing "real" is false. The horizontal
     * stripes key is all lowercase.
     */
    public SRJerseyColor(JSONObject jsonData){
        this.base = jsonData.optString("base");
        this.sleeve = jsonData.optString("sleeve");
        this.number = jsonData.optString("number");
        this.stripes = jsonData.optString("stripes");
        this.split = jsonData.optString("split");
        this.horizontalStripes = jsonData.optString("horizontalstripes");
        this.real = jsonData.optBoolean("real");
    }

    /**
     * Returns base color
     * @return base color
     */
    public String getBase(){
        return base;
    }
    /**
     * Returns sleeve color
     * @return sleeve color
     */
    public String getSleeve(){
        return sleeve;
    }
    /**
     * Returns number color
     * @return number color
     */
    public String getNumber(){
        return number;
    }
    /**
     * Returns stripes color
     * @return stripes color
     */
    public String getStripes(){
        return stripes;
    }
    /**
     * Returns horizontal stripes color
     * @return horizontal stripes color
     */
    public String getHorizontalStripes(){
        return horizontalStripes;
    }
    /**
     * Returns split color
     * @return split color
     */
    public String getSplit(){
        return split;
    }
    /**
     * Returns whether or not this jersey is "real"
     * @return whether or not this jersey is "real"
     */
    public boolean isReal(){
        return real;
    }
}
