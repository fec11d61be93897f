/*
 * Plain data holder filled by Gson, where each public String field takes the value of the JSON key
 * named in its annotation, so a Java field can be renamed without changing which key is read.
 */
package landefen.ua.ttcprotect.Models;

import com.google.gson.annotations.SerializedName;

public class AssetInfo {
    @SerializedName("ID")
    public String id;
    @SerializedName("UserCode")
    public String userCode;
    /**
     * This is the only field that AppDelegate.saveCurrentAssetInfo persists, storing it under the
     * preference key code.
     */
    @SerializedName("SecurityCode")
    public String securityCode;
    @SerializedName("IMEI")
    public String imei;
    @SerializedName("IMSI")
    public String imsi;
    @SerializedName("Mobile")
    public String mobile;
    @SerializedName("Rego")
    public String rego;
    @SerializedName("SMSTimes")
    public String smsTimes;
    @SerializedName("Email")
    public String email;
    @SerializedName("FirstName")
    public String firstName;
    @SerializedName("SurName")
    public String surName;
    @SerializedName("Address0")
    public String address0;
    @SerializedName("Address1")
    public String address1;
    @SerializedName("Address2")
    public String address2;
    @SerializedName("Address3")
    public String address3;
    @SerializedName("Address4")
    public String address4;
}
