package app.minigame;

/**
 * Callbacks the host activity implements to receive its fragments' events.
 */
public interface StatsListener {
    void onViewReady();

    void onNextWorld();
    void onRightAnswer(boolean isMagnetore, int score);
    void onLoadingStarted();

    void onPreviousWorld();

    void onWrongAnswer(boolean wrong);
}
