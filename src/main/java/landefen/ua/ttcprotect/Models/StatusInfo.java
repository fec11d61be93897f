/*
 * Plain Gson data holder for a device status record, filled through DeserializerStatus, where each
 * flag or level is a String taken from its annotated JSON key.
 */
package landefen.ua.ttcprotect.Models;

import com.google.gson.annotations.SerializedName;

public class StatusInfo {
    @SerializedName("GSM")
    public String gsm;
    @SerializedName("GPRS")
    public String gprs;
    @SerializedName("GPS")
    public String gps;
    @SerializedName("Acc")
    public String acc;
    @SerializedName("Relay")
    public String relay;
    @SerializedName("Power")
    public String power;
    @SerializedName("Battery")
    public String battery;
    @SerializedName("Charger")
    public String charger;

    /**
     * Read from the key Imei, whose letter case differs from the IMEI key that AssetInfo uses.
     */
    @SerializedName("Imei")
    public String imei;
}
