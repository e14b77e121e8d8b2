/*
 * Holds three on/off experiment switches that Gson reads from JSON. @SerializedName binds each
 * field to a snake_case key, and a key missing from the JSON leaves its field false. Being
 * Serializable, it can also be put into an Intent or Bundle.
 */
package com.zallerio.basecode.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SiteExperiments implements Serializable {

    public boolean getZallerioForceUpdate() {
        return zallerioForceUpdate;}

    public void setZallerioForceUpdate(boolean
                                             zallerioForceUpdate) {
        this.zallerioForceUpdate =
                zallerioForceUpdate;}

    public boolean getGridDefender() {
        return gridDefender;}

    public void setGridDefender(boolean
                                        gridDefender) {
        this.gridDefender =
                gridDefender;}

    public boolean getAppmanNotifications() {
        return appmanNotifications;}

    public void setAppmanNotifications(boolean
                                               appmanNotifications) {
        this.appmanNotifications =
                appmanNotifications;}

    @SerializedName("zallerio_force_update")
    @Expose
    private boolean zallerioForceUpdate;
    @SerializedName("grid_defender")
    @Expose
    private boolean gridDefender;
    @SerializedName("appman_notifications")
    @Expose
    private boolean appmanNotifications;

}
