/*
 * Plain data holder for one family record; every field, including counts and years, is a public
 * String with no parsing or validation.
 */
package com.renlefen.scolopi.model;

public class FamiliaModel {

    public String title;
    public String officialName;
    public String friendlyName;
    public String logoURL;
    public String countries;
    public String believersCount;
    public String beneficiaryCount;
    public String history;
    public String charismaDescription;
    public String contactData;
    public String website;

    public String birthday;
    public String founderImageURL;
    public String founderBiography;
    public String founderYear;

}
