/*
 * Loads map places from a bundled text asset into a static list, lazily on the first
 * GetLocalizations call or eagerly through LoadModelData. _LoadTxtFile reads the asset line by
 * line, gathers fields into locals and turns each completed record into a MapLocalization holding
 * a LatLng.
 */
package com.renlefen.scolopi.model;

import android.util.Log;

import com.renlefen.scolopi.utils.AppData;
import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class MapaModel {

    private static ArrayList<MapLocalization> _mapLocalizations;


    /**
     * Replaces the list with a fresh one before reading, so a second call reloads the places
     * instead of duplicating them.
     */
    public static void LoadModelData(){
        _mapLocalizations = new ArrayList<>();
        _LoadTxtFile();
    }

    // Each record: id, title, address, latitude, longitude, then description lines; records end with a "***" line
    private static void _LoadTxtFile(){

        try (InputStream inputStream = AppData.getContext().getAssets().open("lugares_calasancios2.txt")) {

            InputStreamReader fileReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(fileReader);

            String title="";
            String address="";
            String description="";
            float lat=0,lng=0;
            int lineCounter=0;
            String currentLine;
            while ((currentLine = bufferedReader.readLine()) != null) {
                // A line only needs to contain *** to close a record; the fields gathered so far
                // become one place, and lines after the last *** are never added.
                if(currentLine.contains("***")){
                    _mapLocalizations.add(new MapLocalization(title, address, new LatLng(lat, lng), description));
                    lineCounter=0;
                    description = "";
                    continue;
                }
                if(lineCounter==0)      Integer.parseInt(currentLine);
                else if(lineCounter==1) title = currentLine;
                else if(lineCounter==2) address = currentLine;
                else if(lineCounter==3) lat = Float.parseFloat(currentLine);
                else if(lineCounter==4) lng = Float.parseFloat(currentLine);
                else description += currentLine + "\r\n";

                // Title, address and coordinates are not reset between records, so a record
                // shorter than five lines reuses the previous record's values.
                lineCounter++;
            }

        } catch (IOException e) {
            // After a read failure the error is logged and the list keeps whatever places were
            // added before it.
            Log.e("Mapa", "ERROR AL LEER EL ARCHIVO DE LOCALIZACIONES CALASANCIAS! " + e.getMessage());
        }
    }

    public static ArrayList<MapLocalization> GetLocalizations(){
        // Loads only while the list is null; once LoadModelData has run, even a failed read leaves
        // a non-null list that is returned as it is.
        if(_mapLocalizations == null) LoadModelData();
        return _mapLocalizations;
    }


    public static class MapLocalization{
        private String title;
        private String address;
        private String description;
        private LatLng coordinates;

        /**
         * The two shorter constructors default to an empty description, and this one also to
         * coordinates (0, 0).
         */
        public MapLocalization(String title, String address){
            this.title = title;
            this.address = address;
            this.description = "";
            this.coordinates = new LatLng(0,0);
        }

        public MapLocalization(String title, String address, LatLng coordinates ){
            this.title = title;
            this.address = address;
            this.coordinates = coordinates;
            this.description = "";
        }

        public MapLocalization(String title, String address, LatLng coordinates, String description ){
            this.title = title;
            this.address = address;
            this.coordinates = coordinates;
            this.description = description;
        }


        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public LatLng getCoordinates() {
            return coordinates;
        }

        public void setCoordinates(LatLng coordinates) {
            this.coordinates = coordinates;
        }
    }
}
