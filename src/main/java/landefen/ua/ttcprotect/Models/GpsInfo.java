/*
 * Plain Gson data holder for a position record, with each value, coordinates and speed included,
 * kept as a String under its annotated JSON key.
 */
package landefen.ua.ttcprotect.Models;

import com.google.gson.annotations.SerializedName;

public class GpsInfo {
    @SerializedName("lng")
    public String lng;
    @SerializedName("lat")
    public String lat;
    @SerializedName("speed")
    public String speed;
    @SerializedName("positionTime")
    public String positionTime;
    @SerializedName("direct")
    public String direct;
    @SerializedName("status")
    public String status;
}
