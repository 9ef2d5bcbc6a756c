/*
 * Plain holder for the game details and maintenance text from init.
 */
package app.init;

public class GameInitInfo {
   public String gameName;
   public String gameIcon;
   public int validity;
   public String maintenanceContent;
}
