package app.minigame;

/**
 * Callbacks the host activity implements to receive StatsFragment events.
 */
public interface StatsListener {
    void onViewReady();

    void onReset();
    void onScoreChanged(boolean isMagnetore, int score);
    void onSectionChanged();

    void onSettingsOpened();

    void onAdsToggled(boolean noAds);
}
