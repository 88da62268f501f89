/*
 * Holds directory locations parsed from a JSON array in static lists shared across the app, plus
 * the distinct provinces and countries seen, in order of first appearance. LoadModelFromJSON
 * rebuilds all three lists, and the accessors return those same list objects, so anything holding
 * them sees the next load's contents.
 */
package com.renlefen.scolopi.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DirectorioModel {

    private static List<DirectorioLocalization> _allLocalizations = new ArrayList<>();
    private static List<String> _provinces = new ArrayList<>();
    private static List<String> _countries = new ArrayList<>();

    /**
     * Clears before parsing, so a load replaces rather than appends; if a missing key or a
     * non-object element throws partway, the lists keep only the entries parsed before it.
     */
    public static void LoadModelFromJSON(JSONArray jsonArray) throws JSONException {
        _allLocalizations.clear();
        _provinces.clear();
        _countries.clear();
        for(int i=0;i<jsonArray.length();i++){
            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
            DirectorioLocalization newLocalization = new DirectorioLocalization();
            newLocalization.province = jsonObject.getString("province");
            newLocalization.country = jsonObject.getString("country");
            newLocalization.city = jsonObject.getString("city");
            newLocalization.raw = jsonObject.getString("raw");
            newLocalization.address = jsonObject.getString("address");
            try {
                // A latitude string that is not a number, such as "abc", yields 0 instead of
                // aborting the whole load; longitude is handled the same way.
                newLocalization.latitude = Float.parseFloat(jsonObject.getString("latitude"));
            }catch (NumberFormatException nfe){
                newLocalization.latitude = 0f;
            }
            try {
                newLocalization.longitude = Float.parseFloat(jsonObject.getString("longitude"));
            }catch (NumberFormatException nfe){
                newLocalization.longitude = 0f;
            }

            _allLocalizations.add(newLocalization);

            // keep provinces and countries unique
            if(!_provinces.contains(newLocalization.province)){
                _provinces.add(newLocalization.province);
            }
            if(!_countries.contains(newLocalization.country)){
                _countries.add(newLocalization.country);
            }
        }
    }

    public static List<DirectorioLocalization> Localizations(){ return _allLocalizations; }

    public static List<String> GetProvinces(){ return _provinces; }
    public static List<String> GetCountries(){ return _countries; }

    public static class DirectorioLocalization {
        public String province;
        public String country;
        public String city;
        public String raw;
        public String address;
        public float latitude;
        public float longitude;
    }
}
