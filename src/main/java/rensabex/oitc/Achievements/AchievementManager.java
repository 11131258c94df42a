/*
 * Defines four win-count achievements, each a constant whose display name and description are
 * stored by the constructor and read back through the two getters; the counts exist only in the
 * description text.
 */
package rensabex.oitc.Achievements;

public enum AchievementManager {
    Win1("How did I do that?", "Win a game."),
    Win5("Getting into this", "Win 5 games."),
    Win25("No longer Luck", "Win 25 games."),
    Win100("Give me a Challenge", "Win 100 games.");

    String achievementName;
    String descriptionName;

    AchievementManager(String achievementName, String descriptionName) {
        this.achievementName = achievementName;
        this.descriptionName = descriptionName;
    }

    public String getName() {
        return achievementName;
    }

    public String getDescription() {
        return descriptionName;
    }
}
