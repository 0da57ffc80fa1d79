package app.achievement;

import com.telraren.eitvcloudapi.model.Achievement;

/**
 * Interface to notify when an achievement was clicked
 */

public interface AchievementClickListener {

    /**
     * Receives the achievement that was stored on the clicked row.
     */
    void onAchievementClick(Achievement achievement);
}
