/*
 * Maps a JSON gender code to an SRConstGender and keeps a display name alongside it. The "_gender"
 * code picks the enum value. The "gender" key supplies the name, falling back to the enum's
 * lower-cased name when it is absent.
 */
package ag.sportradar.android.sdk.models;

import ag.sportradar.android.sdk.enums.SRConstGender;

import org.json.JSONObject;

/**
 * Player gender
 */
public class SRGender extends SRObject {
    private static final long serialVersionUID = 1L;
    protected SRConstGender id;
    protected String name;

    public SRGender(JSONObject jsonData){
        SRConstGender gender = parseGender(jsonData.optString("_gender", ""));
        this.id = gender;
        String genderString = jsonData.optString("gender", gender.toString().toLowerCase());
        this.name = genderString;
    }

    /**
     * Parses gender from string
     * @param gender gender
     * @return gender
     */
    private SRConstGender parseGender(String gender){
        // Matching is exact and case-sensitive. "male", "Men" or an empty code give
        // GENDER_UNKNOWN, while both "women" and "female" map to GENDER_FEMALE.
        SRConstGender genderParsed = SRConstGender.GENDER_UNKNOWN;

        if(gender.equals("men"))
            genderParsed = SRConstGender.GENDER_MALE;
        else if(gender.equals("women") || gender.equals("female"))
            genderParsed = SRConstGender.GENDER_FEMALE;
        else if(gender.equals("mixed"))
            genderParsed = SRConstGender.GENDER_MIXED;

        return genderParsed;
    }

    /**
     * Returns gender
     * @return gender
     */
    public SRConstGender getId(){
        return id;
    }
    /**
     * Returns gender name
     * @return gender name
     */
    public String getName(){
        return name;
    }
}
