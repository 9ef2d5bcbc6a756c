/*
 * Plain holder for an update check result, with a new version, a force-update flag, version info
 * and a game id, all kept as strings.
 */
package com.torrera.ysmap.entity;

public class UpdateInfo {

    public String new_version;
    /**
     * Kept as a String rather than a boolean, so callers must interpret its text themselves.
     */
    public String force_update;
    public String version_info;
    public String game_id;

    public String getNew_version() {
        return new_version;
    }

    public void setNew_version(String new_version) {
        this.new_version = new_version;
    }

    public String getForce_update() {
        return force_update;
    }

    public void setForce_update(String force_update) {
        this.force_update = force_update;
    }

    public String getVersion_info() {
        return version_info;
    }

    public void setVersion_info(String version_info) {
        this.version_info = version_info;
    }

    public String getGame_id() {
        return game_id;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }
}
